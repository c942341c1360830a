package com.easy.cool.next.home.screen;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Records the calls the contacts card ranks its contacts by, in the table "calls" of
 * contacts_calls.db (number, start time and duration in ms, type 0 incoming / 1 outgoing / -1
 * unknown). The phone state gives the number only while ringing, so the number may be empty.
 */
public class CallLogger extends SQLiteOpenHelper {
    static final String DB_NAME = "contacts_calls.db";
    static final String TABLE = "calls";

    private CallLogger(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, "
                + "start_time INTEGER, duration INTEGER, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void logCall(String number, long startTime, long duration, int type) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("start_time", startTime);
        values.put("duration", duration);
        values.put("type", type);
        CallLogger logger = new CallLogger(HomeApplication.getAppContext());
        try {
            logger.getWritableDatabase().insert(TABLE, null, values);
        } finally {
            logger.close();
        }
    }
}
