package com.welsalio.sql.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class LastWatchSqlListOpenHelper extends SQLiteOpenHelper {
    public LastWatchSqlListOpenHelper(@Nullable Context context) {
        // Its own file: the history helper keeps Constant.TABLE_NAME at its own version. Version
        // is fixed at 1 here, so onUpgrade never runs for it.
        super(context, "last_watch.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Holds only the basic fields; there are no time, source, position or belong columns.
        sqLiteDatabase.execSQL("create table last_watch(video_id integer primary key,type_id integer,type_pid integer," + "video_name varchar,collection varchar,progress integer,video_image varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
