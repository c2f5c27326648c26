/*
 * Opens "chasing.db" at version 2 and creates the chasing table, with one row per video_id.
 * VideoProgressHelper uses the same file name and version.
 */
package com.welsalio.sql.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

/**
 * @classDescription: 番剧追剧表
 */
public class ChasingHelper extends SQLiteOpenHelper {


    public final static int VERSION = 2;

    public ChasingHelper(@Nullable Context context) {
        super(context, "chasing.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table chasing(video_id integer primary key,type_id integer,type_pid integer," + "video_name varchar,collection varchar,progress integer,video_image varchar," + "video_pic varchar," + "time" + " integer,source_id varchar,position integer,belong integer,status " + "TINYINT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade from version 1 adds the belong column. A fresh install already has it from
        // onCreate, because onUpgrade only runs when the stored version is lower.
        if (newVersion == 2) {
            db.execSQL("ALTER TABLE chasing ADD COLUMN belong integer;");
        }
    }

}
