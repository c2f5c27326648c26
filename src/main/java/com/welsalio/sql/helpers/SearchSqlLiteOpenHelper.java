/*
 * Creates user_search in the database named by Constant.SEARCH_TABLE_NAME, at version 1, with an
 * autoincrement id and the search time kept as text.
 */
package com.welsalio.sql.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.welsalio.Constant;

public class SearchSqlLiteOpenHelper extends SQLiteOpenHelper {


    public SearchSqlLiteOpenHelper(@Nullable Context context) {
        super(context, Constant.SEARCH_TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // search_content is unique, so storing the same query twice breaks the constraint instead
        // of adding a second row.
        sqLiteDatabase.execSQL("create table user_search(search_id integer primary key autoincrement,search_content varchar unique,search_time varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
