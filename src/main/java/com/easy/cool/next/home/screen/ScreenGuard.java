package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Follows the activities that report to SecurityWrapper. While any of them is started the app is
 * in one foreground session; the first start after all were stopped begins the next one. It also
 * keeps the time of the first start ever (stored; 0 before it) and the window brightness of the
 * last started activity (a negative value means the system setting).
 */
class ScreenGuard {

    private static final String PREF_FIRST_START_TIME = "screen_guard_first_start_time";

    private static int startedCount;
    private static int session;
    private static long timestamp;
    private static float brightness = -1f;

    static void onStart(Activity activity) {
        if (timestamp == 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            timestamp = prefs.getLong(PREF_FIRST_START_TIME, 0);
            if (timestamp == 0) {
                timestamp = System.currentTimeMillis();
                prefs.edit().putLong(PREF_FIRST_START_TIME, timestamp).apply();
            }
        }
        brightness = activity.getWindow().getAttributes().screenBrightness;
        if (startedCount == 0) {
            session++;
        }
        startedCount++;
    }

    /**
     * A back press ends the activity's part as any other stop does.
     */
    static void onStop(Activity activity, boolean backPressed) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    /**
     * The number of the current foreground session: 0 before the first start, then 1, 2, ...
     */
    static int getStatus() {
        return session;
    }

    static float getBrightness() {
        return brightness;
    }

    static long getTimestamp() {
        return timestamp;
    }
}
