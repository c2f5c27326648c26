/*
 * Reads and writes rows of a SQLite table named history, one row per watched video keyed by
 * video_id, through a single shared instance. getInstance builds the open helper once, and every
 * other method opens a database from it, runs one insert, update, delete or query, and closes it
 * again before returning. Query methods turn each cursor row into a HistoryVideo, mostly newest
 * first by the time column. Several of them return only rows whose status equals
 * Global.environment, the same value that addHistory and updateSdkHistory write into status.
 */
package com.welsalio.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welsalio.global.Global;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.sql.helpers.HistorySqlLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class HistorySQLOperationUtils {
    /**
     * Shared helper behind every method, set once by the first getInstance call from that call's
     * context.
     */
    private static HistorySqlLiteOpenHelper dbHelper;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object; dbHelper
     * is written before it, so a thread that reads a non-null instance also sees dbHelper.
     */
    private static volatile HistorySQLOperationUtils instance;

    private HistorySQLOperationUtils() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance is built, and
     * the inner test stops two threads that both passed the outer test from building two helpers.
     * Contexts passed on later calls are ignored.
     */
    public static HistorySQLOperationUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (HistorySQLOperationUtils.class) {
                if (instance == null) {
                    dbHelper = new HistorySqlLiteOpenHelper(context);
                    instance = new HistorySQLOperationUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 加入历史记录
     */
    public boolean addHistory(HistoryVideo history) {
        // Writes thirteen columns. Nothing checks first for an existing row with the same
        // video_id, so whether a second insert for one video fails or adds another row depends on
        // the table's own constraints.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        boolean result = true;
        ContentValues contentValues = new ContentValues();
        contentValues.put("type_id", history.typeId);
        contentValues.put("type_pid", history.typePid);
        contentValues.put("video_id", history.videoId);
        contentValues.put("video_name", history.videoName);
        contentValues.put("collection", history.collection);
        contentValues.put("progress", history.progress);
        // The entity's vodPic goes to video_pic and vodPicSlide to video_image; the read methods
        // below map them back the same way.
        contentValues.put("video_pic", history.vodPic);
        contentValues.put("video_image", history.vodPicSlide);
        contentValues.put("time", history.time);
        contentValues.put("source_id", history.sourceId);
        contentValues.put("position", history.position);
        // Status comes from Global.environment at the time of the insert, not from the
        // HistoryVideo itself.
        contentValues.put("status",Global.environment);
        contentValues.put("belong",history.belong);
        long insert = database.insert("history", null, contentValues);
        // insert returns the new row id, or -1 on failure
        if (insert == -1) {
            result = false;
        }
        // Closed on each call; the next method reopens it through the shared helper.
        database.close();
        return result;
    }

    /**
     * 根据视频ID删除历史记录
     */
    public void deleteHistory(String[] ids) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Runs one bound DELETE per id, so an empty array deletes nothing and a repeated id simply
        // matches no rows the second time. Every row with that video_id is removed, whatever its
        // status.
        for (String id : ids) {
            database.execSQL("delete from history where video_id=?", new Object[]{id});
        }
        database.close();
    }

    /**
     * Clears the whole table, rows of every status included.
     */
    public void deleteHistoryAll() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        database.execSQL("delete from history");
        database.close();
    }

    /**
     * 获取最新历史记录
     */
    public HistoryVideo get() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        HistoryVideo newHistory=null;
        // Newest-first query for the current status. Comparing video_name with the text "null"
        // through != drops rows whose name is that text, and also rows whose name is SQL NULL,
        // because a comparison with NULL is never true.
        Cursor cursor = database.query("history", null, "video_name!=? and status = ?", new String[]{"null", String.valueOf(Global.environment)}, null, null, "time desc");
        // Only the first row is read, so the result is the most recent matching row, or null when
        // no row matches.
        if (cursor.moveToNext()) {
            int type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
            int type_pid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int video_id = cursor.getInt(cursor.getColumnIndex("video_id"));
            String video_name = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            String video_pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            String video_image = cursor.getString(cursor.getColumnIndex("video_image"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String source_id = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            // In the argument list, progress sits before video_pic and video_image, following the
            // constructor rather than the order of the reads above.
            newHistory=new HistoryVideo(type_id, type_pid, video_id, video_name, collection, progress, video_pic, video_image, time, source_id, position,belong);
        }
        cursor.close();
        database.close();
        return newHistory;
    }
    /**
     * 获取所有的历史记录
     */
    public HistoryVideo[] getHistoryAll() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Same name filter as get, but with no status filter, so rows written under any
        // Global.environment value come back, newest first.
        Cursor cursor = database.query(
                "history",
                null,
                "video_name!=?",
                new String[]{"null"},
                null,
                null,
                "time desc");
        // The array is sized from the row count up front, and the loop fills index i in cursor
        // order. Slot 0 is the newest row, and an empty result gives a zero-length array rather
        // than null.
        HistoryVideo[] vodInfoList = new HistoryVideo[cursor.getCount()];
        int i=0;
        while (cursor.moveToNext()) {
            int type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
            int type_pid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int video_id = cursor.getInt(cursor.getColumnIndex("video_id"));
            String video_name = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            String video_image = cursor.getString(cursor.getColumnIndex("video_image"));
            String video_pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String source_id = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            vodInfoList[i]=new HistoryVideo(type_id, type_pid, video_id, video_name, collection, progress, video_pic, video_image, time, source_id,position,belong);
            i++;
        }
        cursor.close();
        database.close();
        return vodInfoList;
    }

    /**
     * Uses the same query as getHistoryAll(), so the count equals the length of that array at the
     * same moment; the ordering does not change the number.
     */
    public int getHistoryCount() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(
                "history",
                null,
                "video_name!=?",
                new String[]{"null"},
                null,
                null,
                "time desc");
        int all=cursor.getCount();
        cursor.close();
        database.close();
        return all;
    }

    /**
     * 获取所有的历史记录
     */
    public List<HistoryVideo> getHistoryList() {
        // List form of getHistoryAll(): same filter and same newest-first order, with the list
        // growing as rows are read.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(
                "history",
                null,
                "video_name!=?",
                new String[]{"null"},
                null,
                null,
                "time desc");
        List<HistoryVideo> vodInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            int type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
            int type_pid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int video_id = cursor.getInt(cursor.getColumnIndex("video_id"));
            String video_name = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            String video_image = cursor.getString(cursor.getColumnIndex("video_image"));
            String video_pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String source_id = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            vodInfoList.add(new HistoryVideo(type_id, type_pid, video_id, video_name, collection, progress, video_pic, video_image, time,source_id, position,belong));
        }
        cursor.close();
        database.close();
        return vodInfoList;
    }

    /**
     * Exposes the shared helper so other code can open this database directly.
     */
    public HistorySqlLiteOpenHelper getHistorySqlLiteOpenHelper() {
        return dbHelper;
    }

    /**
     * 根据视频ID获取历史记录
     */
    public HistoryVideo getHistoryVideo(int id) {
        HistoryVideo historyVideo=null;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // There is no ORDER BY, and the loop breaks after the first row. When several rows share a
        // video_id, which one comes back is left to SQLite. Status is not checked, and null means
        // no row exists for the id.
        Cursor cursor = database.query("history", null, "video_id=?", new String[]{id + ""}, null, null, null);
        while (cursor.moveToNext()) {
            int type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
            int type_pid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            // Taken from the argument, which equals the column value because of the WHERE clause.
            int video_id = id;
            String video_name = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            String video_pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            String video_image = cursor.getString(cursor.getColumnIndex("video_image"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String source_id = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            historyVideo=new HistoryVideo(type_id, type_pid, video_id, video_name, collection, progress, video_pic, video_image, time, source_id, position,belong);
            break;
        }
        cursor.close();
        database.close();
        return historyVideo;
    }

    /**
     * 根据视频id获取视频观看进度
     */
    public long getVideoProgress(int id) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Only the progress column is fetched. With several rows for one video, the newest by time
        // wins, and a video with no row yields 0.
        Cursor cursor = database.query("history", new String[]{"progress"}, "video_id=?", new String[]{String.valueOf(id)}, null, null, "time desc");
        long progress = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("progress")) : 0;
        cursor.close();
        database.close();
        return progress;
    }

    /**
     * 搜索历史记录
     */
    public HistoryVideo[] searchHistoryVideo(String key, int type) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor;
        // A type of 0 applies no category limit. Any other value keeps only rows whose type_id or
        // type_pid equals it. Both branches match the current status and rows whose video_name
        // contains key anywhere; for example, key "abc" becomes the LIKE pattern "%abc%".
        if(type==0){
             cursor = database.query("history", null, "status = ? and video_name like ? ", new String[]{String.valueOf(Global.environment), "%" + key + "%"}, null, null, "time desc");
        }else{
             cursor = database.query("history", null, "(type_id=" + type + " or type_pid=" + type + ") and (status = ? and video_name like ?)", new String[]{String.valueOf(Global.environment), "%" + key + "%"}, null, null, "time desc");
        }
        // Filled in newest-first order, as in getHistoryAll(); no match gives a zero-length array.
        HistoryVideo[] vodInfoList = new HistoryVideo[cursor.getCount()];
        int i=0;
        while (cursor.moveToNext()) {
            int type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
            int type_pid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int video_id = cursor.getInt(cursor.getColumnIndex("video_id"));
            String video_name = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            String video_pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            String video_image = cursor.getString(cursor.getColumnIndex("video_image"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String source_id = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            vodInfoList[i]=new HistoryVideo(type_id, type_pid, video_id, video_name, collection, progress, video_pic, video_image, time,source_id, position,belong);
            i++;
        }
        cursor.close();
        database.close();
        return vodInfoList;
    }

    /**
     * 修改历史记录
     */
    public boolean updateHistory(HistoryVideo history) {
        // Overwrites every column except video_id, status and belong on all rows with
        // history.videoId.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        boolean result = true;
        ContentValues contentValues = new ContentValues();
        contentValues.put("type_id", history.typeId);
        contentValues.put("type_pid", history.typePid);
        contentValues.put("video_name", history.videoName);
        contentValues.put("collection", history.collection);
        contentValues.put("progress", history.progress);
        contentValues.put("video_pic", history.vodPic);
        contentValues.put("video_image", history.vodPicSlide);
        contentValues.put("time", history.time);
        contentValues.put("source_id", history.sourceId);
        contentValues.put("position", history.position);

        int update = database.update("history", contentValues, "video_id=?", new String[]{history.videoId + ""});
        // update returns the number of rows changed, so false means no row had this video_id.
        if (update <= 0) {
            result = false;
        }
        database.close();
        return result;
    }

    /**
     * 修改历史记录，不修改进度
     */
    public boolean updateHistoryPart(HistoryVideo history) {
        // Same as updateHistory but without progress, so the stored playback progress survives
        // while the name, images, time and the other listed columns are refreshed.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        boolean result = true;
        ContentValues contentValues = new ContentValues();
        contentValues.put("type_id", history.typeId);
        contentValues.put("type_pid", history.typePid);
        contentValues.put("video_name", history.videoName);
        contentValues.put("collection", history.collection);
        contentValues.put("video_pic", history.vodPic);
        contentValues.put("video_image", history.vodPicSlide);
        contentValues.put("time", history.time);
        contentValues.put("source_id", history.sourceId);
        contentValues.put("position", history.position);

        int update = database.update("history", contentValues, "video_id=?", new String[]{history.videoId + ""});
        if (update <= 0) {
            result = false;
        }
        database.close();
        return result;
    }

    /**
     * 修改播放进度
     */
    public void updateProcess(int vid, long progress) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Sets only progress, on every row with this video_id. Both numbers are placed directly
        // into the SQL text, and nothing is returned, so an unknown vid changes no rows without
        // any signal to the caller.
        database.execSQL("update history set progress=" + progress + " where video_id=" + vid);
        database.close();
    }

    /**
     * 更新历史记录
     */
    public boolean updateSdkHistory(HistoryVideo history) {
        // Writes six columns only. It rewrites status with the current Global.environment, which
        // brings the row into the set returned by get, searchHistoryVideo and getHistoryAll(int).
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        boolean result = true;
        ContentValues contentValues = new ContentValues();
        contentValues.put("progress", history.progress);
        contentValues.put("video_pic", history.vodPic);
        contentValues.put("video_name", history.videoName);
        contentValues.put("time", history.time);
        contentValues.put("status", Global.environment);
        contentValues.put("position", history.position);

        int update = database.update("history", contentValues, "video_id=?", new String[]{history.videoId + ""});
        if (update <= 0) {
            result = false;
        }
        database.close();
        return result;
    }

    /**
     * 根据视频ID删除历史记录
     */
    public void deleteHistory(int id) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Single-id form of deleteHistory(String[]): it removes every row for one video_id,
        // whatever its status.
        database.execSQL("delete from history where video_id=" + id);
        database.close();
    }

    /**
     * 获取所有历史记录
     */
    public HistoryVideo[] getHistoryAll(int type) {
        // Combines the status filter of get with the category filter of searchHistoryVideo. A type
        // of 0 returns all named rows for the current status; any other value also requires
        // type_id or type_pid to equal it. For example, type 3 keeps a row with type_id 7 and
        // type_pid 3.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor;
        if(type==0){
            cursor = database.query(
                    "history",
                    null,
                    "video_name!=? and status = ?",
                    new String[]{"null",String.valueOf(Global.environment)},
                    null,
                    null,
                    "time desc");
        }else{
           cursor = database.query(
                    "history",
                    null,
                    "(video_name!=? and status = ?) and (type_id="+type + " or type_pid="+type + ")",
                    new String[]{"null",String.valueOf(Global.environment)},
                    null,
                    null,
                    "time desc");
        }
        // Pre-sized from the count and filled in cursor order, so index 0 is the newest row.
        HistoryVideo[] vodInfoList = new HistoryVideo[cursor.getCount()];
        int i=0;
        while (cursor.moveToNext()) {
            int type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
            int type_pid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int video_id = cursor.getInt(cursor.getColumnIndex("video_id"));
            String video_name = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            String video_image = cursor.getString(cursor.getColumnIndex("video_image"));
            String video_pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String source_id = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            vodInfoList[i]=new HistoryVideo(type_id, type_pid, video_id, video_name, collection, progress, video_pic, video_image, time, source_id,position,belong);
            i++;
        }
        cursor.close();
        database.close();
        return vodInfoList;
    }
}
