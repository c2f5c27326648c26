/*
 * Reads and writes watch-history rows through a single shared instance that owns one
 * ShortHistorySqlHelper. insert first calls query. If query finds a row, insert updates it.
 * Otherwise it inserts a new row, and if that insert fails it falls back to update. query and
 * queryAll return only rows whose status equals Global.environment, while update matches on
 * video_id alone. Every method opens the database and closes it before returning, so no connection
 * stays open between calls.
 */
package com.welsalio.short_video.sql.tool;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welsalio.global.Global;
import com.welsalio.short_video.sql.ShortHistorySqlHelper;
import com.welsalio.short_video.sql.entry.ShortVideoHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>描述：</>短视频数据库读取工具
 */
public class ShortHistoryTool {

    private ShortHistorySqlHelper helper;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ShortHistoryTool tool;

    /**
     * Must match the table name in ShortHistorySqlHelper.onCreate.
     */
    private static final String TABLE = "short_video_history";

    private ShortHistoryTool(Context context) {
        helper = new ShortHistorySqlHelper(context);
    }

    /**
     * The context is used only on the first call. Later calls return the existing instance and
     * ignore their argument.
     */
    public static ShortHistoryTool getInstance(Context context) {
        if (tool == null) tool = new ShortHistoryTool(context);
        return tool;
    }

    /**
     * Rewrites only the changeable columns. video_id, type_id, type_pid and video_name keep their
     * stored values.
     */
    private void update(ShortVideoHistory entry) {

        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();

        ContentValues values = new ContentValues();

        values.put("collection", entry.collection);
        values.put("progress", entry.progress);
        values.put("position", entry.position);
        values.put("video_pic", entry.video_pic);
        // Milliseconds since the epoch; queryAll sorts on this column, newest first.
        values.put("update_time", new Date().getTime());
        values.put("source_id", entry.source_id);
        values.put("vod_remarks", entry.vod_remarks);
        // Writing the current environment moves the row into the set that query and queryAll
        // return.
        values.put("status", Global.environment);

        // The filter has no status condition, so this also rewrites a row saved under another
        // environment.
        sqLiteDatabase.update(TABLE, values, "video_id = ?", new String[]{
                String.valueOf(entry.video_id)
        });
        sqLiteDatabase.close();

    }

    public void insert(ShortVideoHistory entry) {
        // query only sees rows from the current environment, so is is null both when the id is new
        // and when its row has a different status.
        ShortVideoHistory is = query(entry.video_id);
        if (is != null) {
            update(entry);
        } else {
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();

            ContentValues values = new ContentValues();

            values.put("video_id", entry.video_id);
            values.put("type_id", entry.type_id);
            values.put("type_pid", entry.type_pid);
            values.put("video_name", entry.video_name);
            values.put("collection", entry.collection);
            values.put("position", entry.position);
            values.put("progress", entry.progress);
            values.put("video_pic", entry.video_pic);
            values.put("update_time", new Date().getTime());
            values.put("source_id", entry.source_id);
            values.put("vod_remarks", entry.vod_remarks);
            values.put("status", Global.environment);

            long rowId = sqLiteDatabase.insert(TABLE, null, values);
            // Closed before the fallback, because update opens and closes its own connection.
            sqLiteDatabase.close();
            if (rowId == -1) update(entry);
        }

    }

    /**
     * Returns the row for this id in the current environment, or null when there is none.
     */
    @SuppressLint("Range")
    public ShortVideoHistory query(int video_id) {
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();

        // SQLite selection arguments are strings, so both values are turned into text here.
        Cursor cursor = sqLiteDatabase.query(TABLE, null, "video_id = ? AND status = ?", new String[]{
                video_id + "",
                Global.environment + ""
        }, null, null, null);

        // video_id is the primary key, so at most one row matches and the loop returns on its
        // first pass.
        while (cursor.moveToNext()) {
            ShortVideoHistory videoHistory = new ShortVideoHistory();
            videoHistory.video_id = cursor.getInt(cursor.getColumnIndex("video_id"));
            videoHistory.type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
            videoHistory.type_pid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            videoHistory.video_name = cursor.getString(cursor.getColumnIndex("video_name"));
            videoHistory.position = cursor.getInt(cursor.getColumnIndex("position"));
            videoHistory.collection = cursor.getString(cursor.getColumnIndex("collection"));
            videoHistory.progress = cursor.getInt(cursor.getColumnIndex("progress"));
            videoHistory.video_pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            videoHistory.update_time = cursor.getLong(cursor.getColumnIndex("update_time"));
            videoHistory.source_id = cursor.getString(cursor.getColumnIndex("source_id"));
            videoHistory.vod_remarks = cursor.getString(cursor.getColumnIndex("vod_remarks"));
            // The cursor and database are closed before the early return, which would otherwise
            // skip the closes below.
            cursor.close();
            sqLiteDatabase.close();
            return videoHistory;
        }
        cursor.close();
        sqLiteDatabase.close();

        return null;
    }

    /**
     * Returns every history row for the current environment, most recently updated first. The list
     * is empty, never null, when there are no rows.
     */
    @SuppressLint("Range")
    public List<ShortVideoHistory> queryAll() {

        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        List<ShortVideoHistory> srt = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.query(TABLE, null, "status = ?", new String[]{
                Global.environment + ""
        }, null, null, "update_time desc");

        while (cursor.moveToNext()) {
            ShortVideoHistory videoHistory = new ShortVideoHistory();
            videoHistory.video_id = cursor.getInt(cursor.getColumnIndex("video_id"));
            videoHistory.type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
            videoHistory.type_pid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            videoHistory.video_name = cursor.getString(cursor.getColumnIndex("video_name"));
            videoHistory.position = cursor.getInt(cursor.getColumnIndex("position"));
            videoHistory.collection = cursor.getString(cursor.getColumnIndex("collection"));
            videoHistory.progress = cursor.getInt(cursor.getColumnIndex("progress"));
            videoHistory.video_pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            videoHistory.update_time = cursor.getLong(cursor.getColumnIndex("update_time"));
            videoHistory.source_id = cursor.getString(cursor.getColumnIndex("source_id"));
            videoHistory.vod_remarks = cursor.getString(cursor.getColumnIndex("vod_remarks"));
            srt.add(videoHistory);
        }
        cursor.close();
        sqLiteDatabase.close();
        return srt;
    }
}
