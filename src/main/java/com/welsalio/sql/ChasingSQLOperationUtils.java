/*
 * Stores and reads video watch-history rows in the "chasing" SQLite table, through a helper that
 * getInstance creates once. The addHistory overloads that take a VideoInformation or a MyDjxDrama
 * first map it into a HistoryVideo. Every write then builds ContentValues from a HistoryVideo, and
 * every reader turns each cursor row back into a HistoryVideo with the twelve-argument
 * constructor. Each method opens a database from the shared helper and closes it before returning,
 * so no connection is held between calls. Inserts tag rows with Global.environment in the status
 * column, and most readers filter on it, so rows written under another value stay hidden from
 * them.
 */
package com.welsalio.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welsalio.app.api.pojo.external.MyDjxDrama;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.global.Global;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.sql.helpers.ChasingHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChasingSQLOperationUtils {
    /**
     * Set only inside getInstance, from the first Context passed; later calls reuse it and ignore
     * their own Context.
     */
    private static ChasingHelper dbHelper;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile ChasingSQLOperationUtils instance;
    private static final String tableName = "chasing";

    private ChasingSQLOperationUtils() {
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists, and the second test
     * inside the lock stops two racing threads from each building a helper. dbHelper is written
     * before the volatile instance, so a thread that sees a non-null instance also sees the
     * helper.
     */
    public static ChasingSQLOperationUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ChasingSQLOperationUtils.class) {
                if (instance == null) {
                    dbHelper = new ChasingHelper(context);
                    instance = new ChasingSQLOperationUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Copies catalogue fields from info into a HistoryVideo and stamps the current epoch
     * milliseconds before delegating to the insert overload. type_id_1 becomes the parent type and
     * vod_remarks becomes the collection text. Progress and belong are not set here.
     */
    public boolean addHistory(VideoInformation info, String source_id, int position) {
        HistoryVideo historyInfo = new HistoryVideo();
        historyInfo.typeId = info.type_id;
        historyInfo.typePid = info.type_id_1;
        historyInfo.videoId = info.vod_id;
        historyInfo.sourceId = source_id;
        historyInfo.videoName = info.vod_name;
        historyInfo.vodPic = info.vod_pic;
        historyInfo.vodPicSlide = info.vod_pic_slide;
        historyInfo.collection = info.vod_remarks;
        historyInfo.position = position;
        historyInfo.time = (new Date()).getTime();
        return addHistory(historyInfo);
    }

    /**
     * Inserts a new row on every call without looking for an existing row with the same video_id,
     * and status comes from Global.environment rather than from the argument.
     * SQLiteDatabase.insert returns the new row id, or -1 on error, so the result is true only
     * when a row id above zero comes back.
     */
    public boolean addHistory(HistoryVideo historyVideo1) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();

        values.put("type_id", historyVideo1.typeId);
        values.put("type_pid", historyVideo1.typePid);
        values.put("video_id", historyVideo1.videoId);
        values.put("video_name", historyVideo1.videoName);
        values.put("collection", historyVideo1.collection);
        values.put("progress", historyVideo1.progress);
        values.put("video_pic", historyVideo1.vodPic);
        values.put("video_image", historyVideo1.vodPicSlide);
        values.put("time", historyVideo1.time);
        values.put("source_id", historyVideo1.sourceId);
        values.put("position", historyVideo1.position);
        values.put("status", Global.environment);
        values.put("belong", historyVideo1.belong);
        boolean b = db.insert("chasing", null, values) > 0;
        db.close();
        return b;
    }

    /**
     * Id is a long narrowed to int, so only its low 32 bits are stored. Time is wall-clock epoch
     * milliseconds, as stored by the VideoInformation overload. Only this overload sets belong to 1.
     */
    public boolean addHistory(MyDjxDrama drama, int position) {
        HistoryVideo historyVideo1 = new HistoryVideo();
        historyVideo1.videoName = drama.title;
        historyVideo1.videoId = (int) drama.id;
        historyVideo1.position = position;
        historyVideo1.time = (new Date()).getTime();
        historyVideo1.vodPic = drama.coverImage;
        historyVideo1.belong = 1;

        return addHistory(historyVideo1);
    }

    /**
     * Removes every row in the table, regardless of status.
     */
    public void deleteHistoryAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL("delete from chasing");
        db.close();
    }

    /**
     * Runs one parameterised delete per element, each string matched against video_id. An empty
     * array issues no statement, and rows of every status are affected.
     */
    public void deleteHistory(String[] history1) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        for (String s : history1) {
            db.execSQL("delete from chasing where video_id=?", new Object[]{s});
        }
        db.close();
    }

    /**
     * Deletes all rows with this video_id in any status; the int is concatenated into the SQL
     * text.
     */
    public void deleteHistory(int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL("delete from chasing where video_id=" + id);
        db.close();
    }

    /**
     * Overwrites the listed columns of every row whose video_id equals historyInfo.videoId,
     * matched through its decimal string form. video_id, status and belong keep their stored
     * values. Returns true when at least one row changed.
     */
    public boolean updateHistory(HistoryVideo historyInfo) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("type_id", historyInfo.typeId);
        values.put("type_pid", historyInfo.typePid);
        values.put("video_name", historyInfo.videoName);
        values.put("collection", historyInfo.collection);
        values.put("progress", historyInfo.progress);
        values.put("video_pic", historyInfo.vodPic);
        values.put("video_image", historyInfo.vodPicSlide);
        values.put("time", historyInfo.time);
        values.put("source_id", historyInfo.sourceId);
        values.put("position", historyInfo.position);
        int update = db.update("chasing", values, "video_id=?", new String[]{historyInfo.videoId + ""});
        db.close();
        return update > 0;
    }

    /**
     * Same as updateHistory except that progress is not written, so a progress saved earlier
     * through updateProcess or updateHistory survives this call.
     */
    public boolean updateHistoryPart(HistoryVideo historyInfo) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("type_id", historyInfo.typeId);
        values.put("type_pid", historyInfo.typePid);
        values.put("video_name", historyInfo.videoName);
        values.put("collection", historyInfo.collection);
        values.put("video_pic", historyInfo.vodPic);
        values.put("video_image", historyInfo.vodPicSlide);
        values.put("time", historyInfo.time);
        values.put("source_id", historyInfo.sourceId);
        values.put("position", historyInfo.position);
        int update = db.update("chasing", values, "video_id=?", new String[]{historyInfo.videoId + ""});
        db.close();
        return update > 0;
    }

    /**
     * Returns every row tagged with the current Global.environment, newest time first. An empty
     * result gives an empty list, not null. Unlike getHistoryAll, rows whose name is the text
     * "null" are kept.
     */
    public List<HistoryVideo> getHistoryList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HistoryVideo historyInfo;
        List<HistoryVideo> list = new ArrayList<>();
        Cursor cursor = db.query("chasing", null, "status = ?", new String[]{String.valueOf(Global.environment)}, null, null, "time desc");
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("type_id"));
            int id_1 = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int id2 = cursor.getInt(cursor.getColumnIndex("video_id"));
            String name = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            String pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            long process = cursor.getLong(cursor.getColumnIndex("progress"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("video_image"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            historyInfo = new HistoryVideo(id, id_1, id2, name, collection, process, pic, imageUrl, time, sourceId, position, belong);
            list.add(historyInfo);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * type_id 0 means no type filter; any other value keeps rows whose own type or parent type
     * equals it, so 12 matches type_id=12 or type_pid=12. Both branches also require status to
     * equal Global.environment and video_name to differ from the text "null". Under SQL comparison
     * rules a NULL video_name fails that test too, so such rows are left out.
     */
    public HistoryVideo[] getHistoryAll(int type_id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (type_id == 0) {
            cursor = db.query("chasing", null, "video_name!=? and status = ?", new String[]{"null", String.valueOf(Global.environment)}, null, null, "time desc");
        } else {
            cursor = db.query("chasing", null, "(video_name!=? and status = ?) and (type_id=" + type_id + " or type_pid=" + type_id + ")", new String[]{"null", String.valueOf(Global.environment)}, null, null, "time desc");
        }
        // The array is sized from the cursor count before iterating, and the loop fills exactly
        // that many slots; no match gives a zero-length array.
        HistoryVideo[] videoList = new HistoryVideo[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("type_id"));
            int id_1 = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int id2 = cursor.getInt(cursor.getColumnIndex("video_id"));
            String name = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long process = cursor.getLong(cursor.getColumnIndex("progress"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("video_image"));
            String pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            // The row's own type id is stored
            videoList[i] = new HistoryVideo(id, id_1, id2, name, collection, process, pic, imageUrl, time, sourceId, position, belong);
            i++;
        }
        cursor.close();
        db.close();
        return videoList;
    }

    /**
     * Like getHistoryAll(int) with type 0 but without the status filter, so it returns named rows
     * from every environment value, newest first.
     */
    public HistoryVideo[] getHistoryAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        cursor = db.query("chasing", null, "video_name!=?", new String[]{"null"}, null, null, "time desc");
        HistoryVideo[] videoList = new HistoryVideo[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("type_id"));
            int id_1 = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int id2 = cursor.getInt(cursor.getColumnIndex("video_id"));
            String name = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long process = cursor.getLong(cursor.getColumnIndex("progress"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("video_image"));
            String pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            videoList[i] = new HistoryVideo(id, id_1, id2, name, collection, process, pic, imageUrl, time, sourceId, position, belong);
            i++;
        }
        cursor.close();
        db.close();
        return videoList;
    }

    /**
     * Sets progress on every row with this video_id, whatever its status. Both numbers are
     * concatenated into the statement, and no other column changes, including time.
     */
    public void updateProcess(int videoId, long process) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "update chasing set progress=" + process + " where video_id=" + videoId;
        db.execSQL(sql);
        db.close();
    }

    /**
     * Returns the newest named row for the current environment, or null when there is none. Only
     * the first row of the time-descending cursor is read.
     */
    public HistoryVideo get() {
        HistoryVideo historyInfo = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("chasing", null, "video_name!=? and status = ?", new String[]{"null", String.valueOf(Global.environment)}, null, null, "time desc");
        if (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("type_id"));
            int id_1 = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int id2 = cursor.getInt(cursor.getColumnIndex("video_id"));
            String name = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            String pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            long process = cursor.getLong(cursor.getColumnIndex("progress"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("video_image"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            historyInfo = new HistoryVideo(id, id_1, id2, name, collection, process, pic, imageUrl, time, sourceId, position, belong);
        }
        cursor.close();
        db.close();
        return historyInfo;
    }

    /**
     * Counts named rows across all status values, so it can exceed what get or getHistoryAll(0)
     * shows for the current environment. The ordering clause has no effect on the count.
     */
    public int getHistoryCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("chasing", null, "video_name!=?", new String[]{"null"}, null, null, "time desc");
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Looks up by video_id with no status or time filter and reads only the first row the cursor
     * yields. If several rows share a video_id, this query does not fix which one is returned. The
     * result carries the videoId argument rather than the stored column, and is null when nothing
     * matches.
     */
    public HistoryVideo getHistoryVideo(int videoId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HistoryVideo historyVideo = null;
        Cursor cursor = db.query("chasing",
                null,
                "video_id=?",
                new String[]{videoId + ""},
                null,
                null,
                null);
        if (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("type_id"));
            int id_1 = cursor.getInt(cursor.getColumnIndex("type_pid"));
            String name = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long process = cursor.getLong(cursor.getColumnIndex("progress"));
            String pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("video_image"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            historyVideo = new HistoryVideo(id, id_1, videoId, name, collection, process, pic, imageUrl, time, sourceId, position, belong);
        }
        cursor.close();
        db.close();
        return historyVideo;
    }

    /**
     * Substring search: key is wrapped as %key%, so "abc" matches any name containing abc, and a %
     * or _ inside key acts as a LIKE wildcard. type_id 0 searches all types; otherwise the type or
     * parent type must equal it, as in getHistoryAll(int). Results are limited to the current
     * environment and come newest first.
     */
    public HistoryVideo[] searchHistoryVideo(String key, int type_id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (type_id == 0) {
            cursor = db.query("chasing",
                    null,
                    "status = ? and video_name like ? ",
                    new String[]{String.valueOf(Global.environment), "%" + key + "%"},
                    null,
                    null,
                    "time desc");
        } else {
            // %s applied to an int prints its decimal form, so 7 yields (type_id=7 or type_pid=7).
            String query = String.format("(type_id=%s or type_pid=%s) and (status = ? and video_name like ?)",
                    type_id, type_id);
            cursor = db.query("chasing",
                    null,
                    query,
                    new String[]{String.valueOf(Global.environment), "%" + key + "%"},
                    null,
                    null,
                    "time desc");
        }

        HistoryVideo[] videoList = new HistoryVideo[cursor.getCount()];

        int i = 0;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("type_id"));
            int id2 = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
            String name = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long process = cursor.getLong(cursor.getColumnIndex("progress"));
            String pic = cursor.getString(cursor.getColumnIndex("video_pic"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("video_image"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            // The row's own type id is stored
            videoList[i] = new HistoryVideo(id, id2, videoId, name, collection, process, pic, imageUrl, time, sourceId, position, belong);
            i++;
        }

        cursor.close();
        db.close();
        return videoList;
    }

    /**
     * Builds one placeholder per element and binds the list as the IN values, so three ids give
     * IN(?,?,?). For an empty list the comma trim is skipped, leaving IN(). Matching ignores
     * status. The method returns 0 whatever number of rows was removed.
     */
    public long remove(List<String> collections) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < collections.size(); i++) {
            sb.append("?").append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String sql = "DELETE FROM chasing WHERE video_id IN(" + sb.toString() + ")";
        db.execSQL(sql, collections.toArray());
        db.close();
        return 0;
    }

    /**
     * Reads progress from the newest row for this video_id, regardless of status, and returns 0
     * when no row matches.
     */
    public long getVideoProgress(int videoId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("chasing", new String[]{"progress"}, "video_id=?", new String[]{String.valueOf(videoId)}, null, null, "time desc");
        long process = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("progress")) : 0;
        cursor.close();
        db.close();
        return process;
    }
}
