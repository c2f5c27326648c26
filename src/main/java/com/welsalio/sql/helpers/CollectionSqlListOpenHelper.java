/*
 * Creates the user_collection table in the "collection" database at version 1, with one row per
 * video_id and collect_time and status columns beyond UserCollectionObj's fields.
 */
package com.welsalio.sql.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class CollectionSqlListOpenHelper extends SQLiteOpenHelper {

    /**
     * The column names differ from the entry's field names (video_type_id, video_type_pid,
     * video_image, process), so reads and writes must use these names.
     */
    public static final String SQL = "create table user_collection(video_id integer " +
            "primary key,video_type_id integer,type_name varchar,area varchar,remarks " +
            "varchar,video_type_pid integer,video_name varchar,video_image varchar,process " +
            "integer,collection varchar,collect_time integer,status TINYINT)";
    public final static int VERSION = 1;

    public CollectionSqlListOpenHelper(@Nullable Context context) {
        super(context, "collection", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
