/*
 * Opens the "app_sql" database at version 1 and, when it is first created, builds the app_history
 * table keyed by video_id, so each video id holds at most one row.
 */
package com.welsalio.sql.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class AppHistorySqlLiteOpenHelper extends SQLiteOpenHelper {


    public final static int VERSION = 1;

    public AppHistorySqlLiteOpenHelper(@Nullable Context context) {
        super(context, "app_sql", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table app_history(video_id integer primary key,type_id integer,type_pid integer," + "video_name varchar,collection varchar,progress integer,video_image varchar," + "video_pic varchar," + "time" + " integer,source_id varchar,position integer,belong integer,status " + "TINYINT)");
    }

    /**
     * Empty. With VERSION fixed at 1, no upgrade path runs, and raising VERSION would change no
     * schema here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
