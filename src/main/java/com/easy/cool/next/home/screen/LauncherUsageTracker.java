/*
 * Keeps a per-day count of launcher shows in preferences and, at most once per day from 18:00 on,
 * reports a user category to analytics. recordLauncherShow increments the count when the stored
 * show time is today, and otherwise restarts it at 1 with the current time as the new day marker.
 * recordDailyUsage reads that count through recordUserType, and the stored recorded time blocks a
 * second report on the same day.
 */
package com.easy.cool.next.home.screen;

import android.text.format.DateUtils;

import java.util.Calendar;

public class LauncherUsageTracker {
    private static PreferenceStore prefs = PreferenceStore.getInstance();

    public static void recordLauncherShow() {
        // The Long.MAX_VALUE default is never today, so the first call starts a fresh count.
        if (DateUtils.isToday(prefs.getLong("pref_key_launcher_show_time", Long.MAX_VALUE))) {
            prefs.putInt("pref_key_daily_launcher_open_count", prefs.getInt("pref_key_daily_launcher_open_count", 0) + 1);
        } else {
            prefs.putInt("pref_key_daily_launcher_open_count", 1);
            prefs.putLong("pref_key_launcher_show_time", System.currentTimeMillis());
        }
    }

    public static void recordDailyUsage() {
        if (!(DateUtils.isToday(prefs.getLong("pref_key_recorded_time", Long.MAX_VALUE))) && isEvening()) {
            recordUserType();
        }
    }

    private static boolean isEvening() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.HOUR_OF_DAY) >= 18;
    }

    private static void recordUserType() {
        // A count left over from an earlier day reads as 0.
        int openCount = DateUtils.isToday(prefs.getLong("pref_key_launcher_show_time", Long.MAX_VALUE))
                ? prefs.getInt("pref_key_daily_launcher_open_count", 0) : 0;

        final String result;
        // Being the default launcher outranks any open count.
        if (DefaultLauncherChecker.isDefaultLauncher()) {
            result = "DefaultLauncherSetUser";
        } else if (openCount > 0) {
            result = "NonDefaultEnterDekstopUser";
        } else {
            result = "NonDesktop_NonFeature";
            Analytics.logEvent("User_Behavior_NonDesktop_NonFeature", true);
        }

        prefs.putLong("pref_key_recorded_time", System.currentTimeMillis());
        Analytics.logEvent("User_Behavior_Division", new String[]{"UserType", result});
    }
}
