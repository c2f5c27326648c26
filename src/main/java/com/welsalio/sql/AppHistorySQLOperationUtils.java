/*
 * Stores and reads video playback history rows in the app_history SQLite table through one shared
 * open helper. Callers get the single instance from getInstance, whose first call builds the
 * helper from the given Context. Every other method opens a database from that helper, runs one
 * insert, update, delete or query, maps any rows into HistoryVideo objects and closes the database
 * before returning. Rows are matched by video_id. The status column holds the value of
 * Global.environment at write time, and some reads use it to keep only rows of the current
 * environment. Query results come back newest first by the time column.
 */
package com.welsalio.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welsalio.global.Global;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.sql.helpers.AppHistorySqlLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库操作助手类
 */
public class AppHistorySQLOperationUtils {

    /**
     * Lazily created singleton. It is volatile, so a thread that sees it non-null also sees the
     * helper written before it in getInstance.
     */
    private static volatile AppHistorySQLOperationUtils operationUtils;
    /**
     * Shared by all methods and set once, inside the same locked block that creates the instance,
     * so it stays null until getInstance has run.
     */
    private static AppHistorySqlLiteOpenHelper helper;
    /**
     * 表名
     */
    private static final String TABLE_NAME = "app_history";
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AppHistorySQLOperationUtils() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two helpers. The Context is
     * used only on the first call that creates the instance; later calls ignore their argument.
     */
    public static AppHistorySQLOperationUtils getInstance(Context context) {
        if (operationUtils == null) {
            synchronized (AppHistorySQLOperationUtils.class) {
                if (operationUtils == null) {
                    // The helper is assigned before the volatile instance field, so the instance
                    // becomes visible only after the helper is ready.
                    helper = new AppHistorySqlLiteOpenHelper(context);
                    operationUtils = new AppHistorySQLOperationUtils();
                }
            }
        }
        return operationUtils;
    }
    /**
     * 添加播放记录
     *
     * @param video 数据
     * @return 是否添加
     */
    public boolean addHistory(HistoryVideo video) {
        // Each call opens its own database handle and closes it before returning, so no handle is
        // held between calls.
        SQLiteDatabase database = helper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("type_id", video.typeId);
        contentValues.put("type_pid", video.typePid);
        contentValues.put("video_id", video.videoId);
        contentValues.put("video_name", video.videoName);
        contentValues.put("collection", video.collection);
        contentValues.put("progress", video.progress);
        contentValues.put("video_pic", video.vodPic);
        contentValues.put("video_image", video.vodPicSlide);
        contentValues.put("time", video.time);
        contentValues.put("source_id", video.sourceId);
        contentValues.put("position", video.position);
        // status comes from Global.environment at insert time, not from the video object, so the
        // row is tagged with whatever environment is current when it is added.
        contentValues.put("status", Global.environment);
        contentValues.put("belong", video.belong);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, which the
        // return below turns into false.
        long success = database.insert(TABLE_NAME, null, contentValues);
        database.close();
        return success != -1;
    }

    /**
     * 批量删除历史视频
     *
     * @param ids id集合
     */
    public void deleteHistory(String[] ids) {
        SQLiteDatabase database = helper.getReadableDatabase();
        // Runs one bound delete per id. An empty array deletes nothing, and a duplicate id simply
        // matches zero rows the second time.
        for (String id : ids) {
            database.execSQL("delete from " + TABLE_NAME + " where video_id=?", new Object[]{id});
        }
        database.close();
    }

    /**
     * 普通的删除操作
     *
     * @param vodId id
     */
    public void deleteHistory(int vodId) {
        SQLiteDatabase database = helper.getReadableDatabase();
        // Removes every row whose video_id equals vodId, so all rows stored for that video are
        // deleted together.
        database.execSQL("delete from " + TABLE_NAME + " where video_id=" + vodId);
        database.close();
    }
    /**
     * 删除所有
     */
    public void deleteHistoryAll() {
        SQLiteDatabase database = helper.getReadableDatabase();
        // There is no where clause, so rows of every status are removed.
        database.execSQL("delete from " + TABLE_NAME);
        database.close();
    }

    /**
     * 获取最新的一条播放记录
     *
     * @return 数据
     */
    public HistoryVideo get() {
        SQLiteDatabase database = helper.getReadableDatabase();
        // Rows whose video_name is the text null are skipped, and so are rows where it is SQL
        // NULL, because a comparison with NULL is never true. Only rows tagged with the current
        // environment count. Sorting by time descending makes the first row the most recent one.
        Cursor cursor = database.query(TABLE_NAME, null, "video_name!=? and status = ?", new String[]{"null", String.valueOf(Global.environment)}, null, null, "time desc");
        HistoryVideo video = null;
        // Only the first row is read; with no matching row the method returns null.
        if (cursor.moveToNext()) {
            int typeId = cursor.getInt(cursor.getColumnIndex("type_id"));
            int typePid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
            String videoName = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            String videoPic = cursor.getString(cursor.getColumnIndex("video_pic"));
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            String videoImage = cursor.getString(cursor.getColumnIndex("video_image"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));

            video = new HistoryVideo(typeId,typePid,videoId, videoName, collection, progress, videoPic, videoImage, time, sourceId, position,belong);
        }
        cursor.close();
        database.close();
        return video;
    }

    /**
     * 获取播放记录列表
     *
     * @return 数据
     */
    public HistoryVideo[] getHistoryAll() {
        SQLiteDatabase database = helper.getReadableDatabase();
        String[] where = new String[]{"null"};
        // Unlike get(), this query has no status filter, so rows from every environment are
        // returned.
        Cursor cursor = database.query(TABLE_NAME, null, "video_name!=?", where, null, null, "time desc");
        // The array length comes from the row count, and the loop fills one slot per row in cursor
        // order. The index therefore ends equal to the length, and no slot stays null.
        HistoryVideo[] videos = new HistoryVideo[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            int typeId = cursor.getInt(cursor.getColumnIndex("type_id"));
            int typePid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
            String videoName = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            String videoImage = cursor.getString(cursor.getColumnIndex("video_image"));
            String videoPic = cursor.getString(cursor.getColumnIndex("video_pic"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            HistoryVideo video = new HistoryVideo(typeId,typePid,videoId, videoName, collection, progress, videoPic, videoImage, time, sourceId, position,belong);
            videos[index] = video;
            index++;
        }
        cursor.close();
        database.close();
        return videos;
    }
    /**
     * 获取播放记录数量
     *
     * @return 数量
     */
    public int getHistoryCount() {
        SQLiteDatabase database = helper.getReadableDatabase();
        String[] where = new String[]{"null"};
        // Same filter as getHistoryAll(), so for the same table contents the count equals that
        // array's length; the ordering has no effect on the count.
        Cursor cursor = database.query(TABLE_NAME, null, "video_name!=?", where, null, null, "time desc");
        int num = cursor.getCount();
        cursor.close();
        database.close();
        return num;
    }
    /**
     * 获取播放记录列表
     *
     * @return 数据
     */
    public List<HistoryVideo> getHistoryList() {
        SQLiteDatabase database = helper.getReadableDatabase();
        String[] where = new String[]{"null"};
        Cursor cursor = database.query(TABLE_NAME, null, "video_name!=?", where, null, null, "time desc");
        // Same rows and order as getHistoryAll(), returned as a growable list instead of an array.
        List<HistoryVideo> videos = new ArrayList<>();
        while (cursor.moveToNext()) {
            int typeId = cursor.getInt(cursor.getColumnIndex("type_id"));
            int typePid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
            String videoName = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            String videoImage = cursor.getString(cursor.getColumnIndex("video_image"));
            String videoPic = cursor.getString(cursor.getColumnIndex("video_pic"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            HistoryVideo video = new HistoryVideo(typeId,typePid,videoId, videoName, collection, progress, videoPic, videoImage, time, sourceId, position,belong);
            videos.add(video);
        }
        cursor.close();
        database.close();
        return videos;
    }
    /**
     * 获取{@linkplain AppHistorySqlLiteOpenHelper}实例
     *
     * @return 实例对象
     */
    public AppHistorySqlLiteOpenHelper getHistorySqlLiteOpenHelper() {
        // Returns the shared helper, which is null if getInstance has never been called.
        return helper;
    }

    /**
     * 获取指定记录对象
     *
     * @param vodId id
     * @return 记录
     */
    public HistoryVideo getHistoryVideo(int vodId) {
        SQLiteDatabase database = helper.getReadableDatabase();
        // No ordering and no name or status filter apply. If several rows share the id, whichever
        // row SQLite yields first is returned; if none matches, the result is null.
        Cursor cursor = database.query(TABLE_NAME, null, "video_id=?", new String[]{vodId + ""}, null, null, null);
        HistoryVideo video = null;
        if (cursor.moveToNext()) {
            int typeId = cursor.getInt(cursor.getColumnIndex("type_id"));
            int  typePid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            String videoName = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            String videoPic = cursor.getString(cursor.getColumnIndex("video_pic"));
            String videoImage = cursor.getString(cursor.getColumnIndex("video_image"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            // videoId is taken from the argument rather than read from the row; the two are equal
            // because the query matched on it.
            video = new HistoryVideo(typeId, typePid,vodId, videoName, collection, progress, videoPic, videoImage, time, sourceId, position,belong);

        }
        cursor.close();
        database.close();
        return video;
    }
    /**
     * 搜索播放记录
     *
     * @param name 数据
     * @return 集合
     */
    public HistoryVideo[] searchHistoryVideo(String name,int typeid) {
        SQLiteDatabase database = helper.getReadableDatabase();
        // Wrapping name in percent signs turns the LIKE into a substring match: for name "ab" the
        // pattern is %ab%, which matches "xaby". The two values bind to the ? placeholders in
        // order, status first, then the pattern.
        String[] where = new String[]{String.valueOf(Global.environment), "%" + name + "%"};
        Cursor cursor;
        // A typeid of 0 means no category filter. Any other value keeps a row when either its
        // type_id or its type_pid equals typeid; for example, typeid 5 keeps rows with type_id 5
        // and rows with type_pid 5.
        if (typeid != 0) {
            cursor = database.query(TABLE_NAME, null, "(type_id=" + typeid + " or type_pid=" + typeid + ") and (status = ? and video_name like ?)", where, null, null, "time desc");
        } else {
            cursor = database.query(TABLE_NAME, null, "status = ? and video_name like ? ", where, null, null, "time desc");
        }
        HistoryVideo[] videos = new HistoryVideo[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            int typeId = cursor.getInt(cursor.getColumnIndex("type_id"));
            int typePid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
            String videoName = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            String videoPic = cursor.getString(cursor.getColumnIndex("video_pic"));
            String videoImage = cursor.getString(cursor.getColumnIndex("video_image"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            HistoryVideo video = new HistoryVideo(typeId,typePid,videoId, videoName, collection, progress, videoPic, videoImage, time, sourceId, position,belong);
            videos[index] = video;
            index++;
        }
        cursor.close();
        database.close();
        return videos;
    }

    /**
     * 更新记录
     *
     * @param video 对象
     * @return 是否更新
     */
    public boolean updateHistory(HistoryVideo video) {
        SQLiteDatabase database = helper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("type_id", video.typeId);
        contentValues.put("type_pid", video.typePid);
        contentValues.put("video_name", video.videoName);
        contentValues.put("collection", video.collection);
        contentValues.put("progress", video.progress);
        contentValues.put("video_pic", video.vodPic);
        contentValues.put("video_image", video.vodPicSlide);
        contentValues.put("time", video.time);
        contentValues.put("source_id", video.sourceId);
        contentValues.put("position", video.position);
        // video_id serves only as the match key. status and belong are not among the values, so
        // those columns keep what is stored.
        int length = database.update(TABLE_NAME, contentValues, "video_id=?", new String[]{video.videoId + ""});
        database.close();
        // update returns the number of rows changed. Zero means no row had this video_id, and no
        // row is inserted in that case.
        return length > 0;
    }

    /**
     * 更新进度
     *
     * @param id      视频id
     * @param process 进度
     */
    public void updateProcess(int id, long process) {
        SQLiteDatabase database = helper.getReadableDatabase();
        // Sets progress on every row whose video_id equals id. Nothing is reported back, so the
        // caller cannot tell whether any row matched.
        database.execSQL("update " + TABLE_NAME + " set progress=" + process + " where video_id=" + id);
        database.close();
    }

    /**
     * 添加更新SDK播放历史
     *
     * @param video 对象
     * @return 是否成功
     */
    public boolean updateSdkHistory(HistoryVideo video) {
        // Writes only progress, picture, name, time, position and a fresh status. The type fields,
        // collection, image, source and belong keep their stored values.
        SQLiteDatabase database = helper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("progress", video.progress);
        contentValues.put("video_pic", video.vodPic);
        contentValues.put("video_name", video.videoName);
        contentValues.put("time", video.time);
        contentValues.put("status", Global.environment);
        contentValues.put("position", video.position);
        // Only existing rows change. When no row has this video_id the method returns false and
        // nothing is added.
        int length = database.update(TABLE_NAME, contentValues, "video_id=?", new String[]{video.videoId + ""});
        database.close();
        return length > 0;
    }
    /**
     * 获取播放记录列表
     *
     * @return 数据
     */
    public HistoryVideo[] getHistoryAll(int typeId) {
        SQLiteDatabase database = helper.getReadableDatabase();
        // The order matches the placeholders: "null" for video_name, then the current environment
        // for status, in both query forms below.
        String[] where = new String[]{"null", String.valueOf(Global.environment)};
        Cursor cursor;
        // Same rule as searchHistoryVideo: 0 keeps every category, and any other value matches
        // type_id or type_pid.
        if (typeId != 0) {
            cursor = database.query(TABLE_NAME, null, "(video_name!=? and status = ?) and (type_id=" + typeId + " or type_pid=" + typeId + ")", where, null, null, "time desc");
        } else {
            cursor = database.query(TABLE_NAME, null, "video_name!=? and status = ?", where, null, null, "time desc");
        }
        HistoryVideo[] videos = new HistoryVideo[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            // Named rowTypeId so the row value does not shadow the typeId parameter used in the
            // filter above.
            int rowTypeId = cursor.getInt(cursor.getColumnIndex("type_id"));
            int typePid = cursor.getInt(cursor.getColumnIndex("type_pid"));
            int videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
            String videoName = cursor.getString(cursor.getColumnIndex("video_name"));
            String collection = cursor.getString(cursor.getColumnIndex("collection"));
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            String videoImage = cursor.getString(cursor.getColumnIndex("video_image"));
            String videoPic = cursor.getString(cursor.getColumnIndex("video_pic"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int belong = cursor.getInt(cursor.getColumnIndex("belong"));
            HistoryVideo video = new HistoryVideo(rowTypeId,typePid,videoId, videoName, collection, progress, videoPic, videoImage, time, sourceId, position,belong);
            videos[index] = video;
            index++;
        }
        cursor.close();
        database.close();
        return videos;
    }
    /**
     * 更新部分记录信息
     *
     * @param video 对象
     * @return 是否更新
     */
    public boolean updateHistoryPart(HistoryVideo video ) {
        // Writes the same columns as updateHistory except progress, so the stored progress value
        // survives this update.
        SQLiteDatabase database = helper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("type_id", video.typeId);
        contentValues.put("type_pid", video.typePid);
        contentValues.put("video_name", video.videoName);
        contentValues.put("collection", video.collection);
        contentValues.put("video_pic", video.vodPic);
        contentValues.put("video_image", video.vodPicSlide);
        contentValues.put("time", video.time);
        contentValues.put("source_id", video.sourceId);
        contentValues.put("position", video.position);
        int length = database.update(TABLE_NAME, contentValues, "video_id=?", new String[]{video.videoId + ""});
        database.close();
        return length > 0;
    }
}
