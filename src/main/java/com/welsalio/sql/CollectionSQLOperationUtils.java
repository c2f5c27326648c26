/*
 * Keeps the user's saved videos in the "user_collection" SQLite table, behind a lazily created
 * singleton that owns one shared open helper. addCollection writes a row stamped with the current
 * time and with Global.environment in status. updateVideoProcess later fills in the process and
 * collection columns, and the readers map rows back into UserCollectionObj. Only isCollection and
 * the typed getCollectionList filter on status; the other reads, counts and deletes act on every
 * row. Each method opens the database from the helper and closes it before returning.
 */
package com.welsalio.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welsalio.global.Global;
import com.welsalio.sql.entry.UserCollectionObj;
import com.welsalio.sql.helpers.CollectionSqlListOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收藏 sql 操作类
 */
public class CollectionSQLOperationUtils {
    /**
     * Set once in getInstance from the first Context given; later Contexts are ignored.
     */
    private static CollectionSqlListOpenHelper dbHelper;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile CollectionSQLOperationUtils instance;

    private CollectionSQLOperationUtils() {
    }

    /**
     * The second null test inside the lock keeps racing callers from building two helpers.
     * dbHelper is written before the volatile instance, so any thread that sees the instance also
     * sees the helper.
     */
    public static CollectionSQLOperationUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (CollectionSQLOperationUtils.class) {
                if (instance == null) {
                    dbHelper = new CollectionSqlListOpenHelper(context);
                    instance = new CollectionSQLOperationUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts a new row without checking whether the video is already saved, so two calls for one
     * video can add two rows unless the table schema forbids it. process is not written here.
     * Returns true only when insert yields a row id above zero; it yields -1 on failure.
     */
    public boolean addCollection(UserCollectionObj collectionObj) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();

        values.put("video_id", collectionObj.getVideoId());
        values.put("video_type_id", collectionObj.getTypeId());
        values.put("video_type_pid", collectionObj.getTypePid());
        values.put("video_name", collectionObj.getVideoName());
        values.put("video_image", collectionObj.getVideoPic());
        values.put("type_name", collectionObj.getTypeName());
        values.put("area", collectionObj.getArea());
        values.put("remarks", collectionObj.getRemarks());
        values.put("collection", collectionObj.getCollection());
        values.put("collect_time", new Date().getTime());
        values.put("status", Global.environment);

        long l = db.insert("user_collection", null, values);
        db.close();
        return l > 0;
    }

    /**
     * Removes every row for this video_id in any status; the id is concatenated into the SQL.
     */
    public void delete(int videoId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL("delete from user_collection where video_id = " + videoId);
        db.close();
    }

    /**
     * Issues one parameterised delete per string, matched against video_id; an empty array deletes
     * nothing.
     */
    public void deleteHistory(String[] history1) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        for (String s : history1) {
            db.execSQL("delete from user_collection where video_id=?", new Object[]{s});
        }
        db.close();
    }


    /**
     * Reads the first row with this video_id in any status, or returns null when there is none. It
     * uses the eight-argument constructor, so process and collection are not loaded, and the
     * object carries the videoId argument.
     */
    public UserCollectionObj getCollection(int videoId) {
        UserCollectionObj obj = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("user_collection",
                null,
                "video_id=?",
                new String[]{videoId + ""},
                null,
                null,
                null,
                null);


        if (cursor.moveToFirst()) {
            int typeId = cursor.getInt(cursor.getColumnIndex("video_type_id"));
            int typePid = cursor.getInt(cursor.getColumnIndex("video_type_pid"));
            String videoName = cursor.getString(cursor.getColumnIndex("video_name"));
            String videoPic = cursor.getString(cursor.getColumnIndex("video_image"));
            String area = cursor.getString(cursor.getColumnIndex("area"));
            String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
            String typeName = cursor.getString(cursor.getColumnIndex("type_name"));
            obj = new UserCollectionObj(typeId, typePid, videoId, typeName, area, remarks, videoName, videoPic);
        }

        cursor.close();
        db.close();
        return obj;
    }

    /**
     * Counts all rows, whatever their status.
     */
    public int getCollectionCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("user_collection",
                null,
                null,
                null,
                null,
                null,
                null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }


    /**
     * Returns null, not an empty list, when the table has no rows, so callers must check before
     * iterating. Rows of every status come back in the cursor's natural order, and process and
     * collection are not read.
     */
    public List<UserCollectionObj> getCollectionList() {
        List<UserCollectionObj> collectionObjs = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("user_collection",
                null,
                null,
                null,
                null,
                null,
                null,
                null);

        int count = cursor.getCount();
        if (count > 0) {
            collectionObjs = new ArrayList<>(count);
            while (cursor.moveToNext()) {
                int typeId = cursor.getInt(cursor.getColumnIndex("video_type_id"));
                int typePid = cursor.getInt(cursor.getColumnIndex("video_type_pid"));
                int videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
                String videoName = cursor.getString(cursor.getColumnIndex("video_name"));
                String videoPic = cursor.getString(cursor.getColumnIndex("video_image"));
                String area = cursor.getString(cursor.getColumnIndex("area"));
                String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
                String typeName = cursor.getString(cursor.getColumnIndex("type_name"));
                collectionObjs.add(new UserCollectionObj(typeId, typePid, videoId, typeName, area, remarks, videoName, videoPic));
            }
        }

        cursor.close();
        db.close();
        return collectionObjs;
    }

    /**
     * True when at least one row has this video_id and the current Global.environment status; a
     * row saved under another status does not count.
     */
    public boolean isCollection(int videoId) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("user_collection",
                null,
                "video_id=? and status=?",
                new String[]{videoId + "", String.valueOf(Global.environment)},
                null,
                null,
                null,
                null);

        count = cursor.getCount();
        cursor.close();
        db.close();
        return count > 0;
    }

    /**
     * Writes process, and stores sourceId in the collection column, for all rows with this
     * video_id regardless of status. The updated-row count is discarded, so a video that was never
     * saved is left unchanged with no signal.
     */
    public void updateVideoProcess(int videoId, long process, String sourceId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("process", process);
        values.put("collection", sourceId);
        db.update("user_collection",
                values,
                "video_id=?",
                new String[]{String.valueOf(videoId)});
        db.close();
    }

    /**
     * Empties the table across all status values.
     */
    public void delete() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL("delete from user_collection");
        db.close();
    }

    /**
     * type 0 returns every saved video for the current environment; any other value keeps rows
     * whose video_type_id or video_type_pid equals it, so 3 matches either column being 3. The
     * newest collect_time comes first, and process and collection are read as well. Returns null
     * when nothing matches.
     */
    public List<UserCollectionObj> getCollectionList(int type, Context context) {
        List<UserCollectionObj> collectionObjs = null;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (type == 0) {
            cursor = db.query("user_collection",
                    null,
                    "status=?",
                    new String[]{String.valueOf(Global.environment)},
                    null,
                    null,
                    "collect_time DESC");
        } else {
            cursor = db.query("user_collection",
                    null,
                    "(video_type_id=? or video_type_pid=?) and status=?",
                    new String[]{String.valueOf(type), String.valueOf(type), String.valueOf(Global.environment)},
                    null,
                    null,
                    "collect_time DESC");
        }

        int count = cursor.getCount();
        if (count > 0) {
            collectionObjs = new ArrayList<>(count);
            while (cursor.moveToNext()) {
                int typeId = cursor.getInt(cursor.getColumnIndex("video_type_id"));
                int typePid = cursor.getInt(cursor.getColumnIndex("video_type_pid"));
                int videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
                String videoName = cursor.getString(cursor.getColumnIndex("video_name"));
                String videoPic = cursor.getString(cursor.getColumnIndex("video_image"));
                String area = cursor.getString(cursor.getColumnIndex("area"));
                String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
                String typeName = cursor.getString(cursor.getColumnIndex("type_name"));
                long process = cursor.getLong(cursor.getColumnIndex("process"));
                String collection = cursor.getString(cursor.getColumnIndex("collection"));
                collectionObjs.add(new UserCollectionObj(typeId,
                        typePid,
                        videoId,
                        typeName,
                        area,
                        remarks,
                        videoName,
                        videoPic,
                        process,
                        collection));
            }
        }

        cursor.close();
        db.close();
        return collectionObjs;
    }
}
