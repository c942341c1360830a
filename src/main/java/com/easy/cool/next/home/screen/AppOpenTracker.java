package com.easy.cool.next.home.screen;

/**
 * Counts the days on which the desktop was opened.
 */
public class AppOpenTracker {

    private static final String PREF_LAST_DAY = "desktop_open_last_day";

    public static void onResume() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        long now = System.currentTimeMillis();
        if (!DateUtils2.isSameDay(prefs.getLong(PREF_LAST_DAY, 0L), now)) {
            prefs.putLong(PREF_LAST_DAY, now);
            int days = prefs.increment("desktop_open_days");
            Analytics.logEvent("Desktop_Opened_Day", "Days", String.valueOf(days));
        }
    }
}
