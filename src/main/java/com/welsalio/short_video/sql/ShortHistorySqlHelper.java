/*
 * Creates and opens the local SQLite file for short-video watch history. It holds one table, with
 * one row per video. ShortHistoryTool uses this helper for all reads and writes.
 */
package com.welsalio.short_video.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

/**
 * <p>描述：</>短视频历史帮助类
 */
public class ShortHistorySqlHelper  extends SQLiteOpenHelper {

    /**
     * The file name and version 1 are fixed here. A changed schema only reaches existing installs
     * if this number goes up, which makes onUpgrade run.
     */
    public ShortHistorySqlHelper(@Nullable Context context) {
        super(context, "short_video_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Because video_id is the primary key, a second insert for the same id fails rather than
        // adding a row. The status column holds the environment value that ShortHistoryTool
        // filters on.
        sqLiteDatabase.execSQL("create table short_video_history(video_id integer primary key," +
                "type_id integer," +
                "type_pid integer," +
                "video_name varchar," +
                "collection varchar," +
                "position integer," +
                "progress integer," +
                "video_pic varchar," +
                "update_time integer," +
                "source_id varchar," +
                "vod_remarks varchar," +
                "status TINYINT" +
                ")");
    }

    /**
     * Android calls this only when the version passed to super is higher than the stored one. With
     * version 1 it is not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
