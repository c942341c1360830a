/*
 * Opens search.db at schema version 1 and creates a history table of query text with the time each
 * was last searched.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDbHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    SearchDbHelper(Context context) {
        super(context, "search.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // lastQueryTime is -1 for any row inserted without it.
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, lastQueryTime INTEGER NOT NULL DEFAULT -1);");
    }

    /**
     * Does nothing, so raising VERSION would keep the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
