/*
 * Creates skip_video in the "skip" database at version 1, with one row per video_id, holding the
 * opening and ending skip points as text, as SkipVideo's fields do.
 */
package com.welsalio.sql.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class SkipSqlLiteOpenHelper extends SQLiteOpenHelper {


    public SkipSqlLiteOpenHelper(@Nullable Context context) {
        super(context, "skip", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The collection column has no matching field in SkipVideo.
        sqLiteDatabase.execSQL("create table skip_video(video_id " + "integer primary key," + "video_name varchar," + "collection varchar," + "before_time varchar," + "after_time varchar," + "update_time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
