package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Follows the started activities for SecurityWrapper. Starts and stops are counted by
 * SessionTracker, so a session lasts while any of them is started. It also keeps the time of the
 * first start ever (stored, 0 before it) and the window brightness of the last started activity
 * (a negative value means the system setting).
 */
class ScreenGuard {

    private static final String PREF_FIRST_START_TIME = "screen_guard_first_start_time";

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
        SessionTracker.getInstance().onActivityStart2();
    }

    /**
     * A back press leaves the count as any other stop does.
     */
    static void onStop(Activity activity, boolean backPressed) {
        SessionTracker.getInstance().onActivityStop();
    }

    /**
     * 1 while a session is running, 0 otherwise.
     */
    static int getStatus() {
        return SessionTracker.getInstance().isSessionActive() ? 1 : 0;
    }

    static float getBrightness() {
        return brightness;
    }

    static long getTimestamp() {
        return timestamp;
    }
}
