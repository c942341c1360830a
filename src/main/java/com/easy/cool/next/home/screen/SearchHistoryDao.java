/*
 * Stores search history in the history table of SearchDbHelper. saveQuery moves a repeated query
 * to the front and keeps the table to six rows, and queryRecent lists rows newest first.
 */
package com.easy.cool.next.home.screen;

import android.content.ContentValues;
import android.database.Cursor;

public class SearchHistoryDao {

    /**
     * A single helper is created when the class loads and shared by every method.
     */
    private static SearchDbHelper dbHelper = new SearchDbHelper(HomeApplication.getAppContext());

    /**
     * With no projection, columns keep table order, so column 0 is _id. No ORDER BY is given.
     */
    private static Cursor queryAll() {
        return dbHelper.getReadableDatabase().query("history",
                null,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Newest first by lastQueryTime. The caller owns the cursor and must close it.
     */
    public static Cursor queryRecent() {
        return dbHelper.getReadableDatabase().query("history",
                null,
                null,
                null,
                null,
                null,
                "lastQueryTime desc");
    }

    /**
     * The work is handed to ThreadUtils.execute. It removes an earlier row with the same text,
     * trims the oldest row when full, then inserts the query with the current time.
     */
    public static void saveQuery(final String query) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    cursor = dbHelper.getReadableDatabase().query("history",
                            null,
                            "content = ?",
                            new String[] {query},
                            null,
                            null,
                            null);
                    // Only the first matching row is deleted.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        dbHelper.getWritableDatabase().execSQL("delete from history where _id = " + cursor.getInt(0));
                    }
                    cursor.close();

                    cursor = queryAll();
                    // Six or more rows lose the first row the unordered query returns. For
                    // example, 6 rows become 5, then the insert brings the count back to 6.
                    if (cursor.getCount() >= 6) {
                        cursor.moveToFirst();
                        dbHelper.getWritableDatabase().execSQL("delete from history where _id = " + cursor.getInt(0));
                    }
                    cursor.close();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                ContentValues values = new ContentValues();
                values.put("content", query);
                // The current time puts the new row first in queryRecent.
                values.put("lastQueryTime", System.currentTimeMillis());
                dbHelper.getWritableDatabase().insert("history", null, values);
            }
        });
    }

    /**
     * Runs on the calling thread. VACUUM rebuilds the file to give back the space freed by the
     * delete.
     */
    public static void clearAll() {
        dbHelper.getWritableDatabase().execSQL("DELETE FROM history;");
        dbHelper.getWritableDatabase().execSQL("VACUUM;");
    }
}
