package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * The state of each house ad (by cpid), kept across starts: 0 = not acted on, 1 = clicked.
 */
public class FeastStatusMachine {
    private static final String PREFS = "feast_status";

    public static int getStatus(Context context, int cpId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(String.valueOf(cpId), 0);
    }

    public static void setStatus(Context context, int cpId, int status) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(String.valueOf(cpId), status).apply();
    }
}
