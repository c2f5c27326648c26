/*
 * Stores per-video skip settings in a SQLite table named skip_video: before_time and after_time
 * strings plus an update_time stamp for each video_id. A single shared instance, built lazily by
 * getInstance, owns the open helper. Each method opens a database, runs one insert, query or
 * update, and closes it again. addSkip and updateSkip both stamp update_time with the current
 * clock in milliseconds, and getAll sorts by that stamp.
 */
package com.welsalio.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welsalio.sql.entry.SkipVideo;
import com.welsalio.sql.helpers.SkipSqlLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SkipSQLOperationUtils {
    /**
     * Shared helper, set only by the first getInstance call.
     */
    private static SkipSqlLiteOpenHelper dbHelper;
    private static volatile SkipSQLOperationUtils instance;
    private SkipSQLOperationUtils() {
    }

    /**
     * Double-checked locking on the volatile instance, as in the history utility; contexts passed
     * on later calls are ignored.
     */
    public static SkipSQLOperationUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SkipSQLOperationUtils.class) {
                if (instance == null) {
                    dbHelper = new SkipSqlLiteOpenHelper(context);
                    instance = new SkipSQLOperationUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 加入跳过视频
     */
    public boolean addSkip(SkipVideo skip) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        boolean result = true;
        ContentValues contentValues = new ContentValues();
        contentValues.put("video_id", skip.videoId);
        contentValues.put("video_name", skip.videoName);
        contentValues.put("before_time", skip.beforeTime);
        contentValues.put("after_time", skip.afterTime);
        // Current time in epoch milliseconds, which getAll uses for ordering.
        contentValues.put("update_time", new Date().getTime());
        long insert = database.insert("skip_video", null, contentValues);
        // insert returns the new row id, or -1 on failure
        if (insert == -1) {
            result = false;
        }
        database.close();
        return result;
    }

    /**
     * 获取所有的跳过视频
     */
    public List<SkipVideo> getAll() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Most recently added or updated rows come first.
        Cursor cursor = database.query("skip_video", null, null, null, null, null, "update_time DESC");
        // Pre-sized to the row count; the list stays empty, not null, when the table has no rows.
        List<SkipVideo> videos = new ArrayList<SkipVideo>(cursor.getCount());
        if(cursor.getCount()>0){
            while (cursor.moveToNext()) {
                SkipVideo video = new SkipVideo();
                video.videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
                video.videoName = cursor.getString(cursor.getColumnIndex("video_name"));
                video.beforeTime = cursor.getString(cursor.getColumnIndex("before_time"));
                video.afterTime = cursor.getString(cursor.getColumnIndex("after_time"));
                video.updateTime=cursor.getLong(cursor.getColumnIndex("update_time"));
                videos.add(video);
            }
        }
        cursor.close();
        database.close();
        return videos;
    }

    /**
     * 跟据视频id获取跳过视频
     */
    public SkipVideo getSkipVideoById(int id) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("skip_video", null, "video_id=?", new String[]{id + ""}, null, null, null);
        SkipVideo video=null;
        if (cursor.getCount() > 0) {
            // The loop replaces video on each row, so with several rows for one id, the last one
            // read is returned. With no ORDER BY, that row is whichever SQLite yields last. The
            // result is null when no row exists.
            while (cursor.moveToNext()) {
                video = new SkipVideo();
                video.videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
                video.videoName = cursor.getString(cursor.getColumnIndex("video_name"));
                video.beforeTime = cursor.getString(cursor.getColumnIndex("before_time"));
                video.afterTime = cursor.getString(cursor.getColumnIndex("after_time"));
                video.updateTime=cursor.getLong(cursor.getColumnIndex("update_time"));
            }
        }
        cursor.close();
        database.close();
        return video;
    }

    /**
     * 更新跳过视频
     */
    public void updateSkip(SkipVideo skip) {
        // Changes only the two times and the stamp, and leaves video_name as it is. The update
        // count is discarded, so an unknown videoId changes nothing and gives the caller no sign.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("before_time",skip.beforeTime);
        values.put("after_time",skip.afterTime);
        values.put("update_time", new Date().getTime());
        database.update("skip_video",values,"video_id=?", new String[]{String.valueOf(skip.videoId)});
        database.close();
    }


}
