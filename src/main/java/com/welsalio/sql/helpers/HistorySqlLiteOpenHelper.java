/*
 * Creates the history table in the database named by Constant.TABLE_NAME, at version 2, with one
 * row per video_id and columns close to HistoryVideo's fields plus status.
 */
package com.welsalio.sql.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.welsalio.Constant;

/**
 * 历史记录的表创建语句
 */
public class HistorySqlLiteOpenHelper extends SQLiteOpenHelper {

    public final static int VERSION = 2;

    public HistorySqlLiteOpenHelper(@Nullable Context context) {
        super(context, Constant.TABLE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table history(video_id integer primary key,type_id " +
                "integer,type_pid integer," + "video_name varchar,collection varchar," +
                "progress integer," + "video_image varchar,video_pic varchar," + "time integer," +
                "source_id varchar," + "position integer,belong integer,status TINYINT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the move to version 2 adds belong. For example, a database stored at version 1 runs
        // this ALTER TABLE once, while a fresh install gets belong from onCreate and skips this
        // step.
        if (newVersion == 2) {
            db.execSQL("ALTER TABLE history ADD COLUMN belong integer;");
        }
    }
}
