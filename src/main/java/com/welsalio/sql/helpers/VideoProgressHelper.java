/*
 * Shares "chasing.db" at version 2 with ChasingHelper and keeps the history_progress table in that
 * file.
 */
package com.welsalio.sql.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class VideoProgressHelper extends SQLiteOpenHelper {

    public VideoProgressHelper(@Nullable Context context) {
        super(context, "chasing.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists history_progress(video_id integer primary key,type_id integer,type_pid integer," + "video_name varchar,progress integer,source_id varchar," + "position integer,belong integer,status " + "TINYINT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs the create statement on every open, because onCreate is skipped when the file
        // already exists at version 2. The "if not exists" clause keeps repeated runs from
        // failing.
        onCreate(db);
    }
}
