/*
 * Persists clean-up state through PreferenceStore: a map of cleaned apps keyed by package name,
 * and the times of the last scan finish and the last clean start. isJunkScanFrozen and
 * isJunkCleanFrozen compare those times with the current clock and return true within a 300-second
 * window. For the checks to apply, callers must save the time when a scan finishes or a clean
 * starts. A nested class wraps the fixed Boost Plus analytics event names.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.boost.plus.BoostPlusActivity;

import java.util.Map;

public class CleanStateStore {

    private static final String PREF_KEY_CLEANED_APPS_MAP = "PREF_KEY_CLEANED_APPS_MAP";
    private static final String PREF_KEY_LAST_SCAN_FINISH_TIME = "PREF_KEY_LAST_SCAN_FINISH_TIME";
    private static final String PREF_KEY_LAST_CLEAN_START_TIME = "PREF_KEY_LAST_CLEAN_START_TIME";
    /**
     * Length in seconds of the window after a saved time during which the freeze checks return
     * true; the comparison includes the boundary.
     */
    private static final long FREEZE_PERIOD_SECONDS = 300L;

    static Map<String, String> getCleanedAppsMap() {
        return PreferenceStore.getInstance().getMap(PREF_KEY_CLEANED_APPS_MAP);
    }

    public static void saveCleanedAppsMap(Map<String, String> cleanedAppMap) {
        PreferenceStore.getInstance().putMap(PREF_KEY_CLEANED_APPS_MAP, cleanedAppMap);
    }

    static void removeCleanedApp(String packageName) {
        Map<String, String> cleanedAppsMap = getCleanedAppsMap();

        // The map is written back even when nothing was removed or when the read returned null.
        if (cleanedAppsMap != null && cleanedAppsMap.containsKey(packageName)) {
            cleanedAppsMap.remove(packageName);
        }

        PreferenceStore.getInstance().putMap(PREF_KEY_CLEANED_APPS_MAP, cleanedAppsMap);
    }

    public static void saveLastScanFinishTime() {
        PreferenceStore.getInstance().putLong(PREF_KEY_LAST_SCAN_FINISH_TIME, System.currentTimeMillis());
    }

    public static long getLastScanFinishTime() {
        return PreferenceStore.getInstance().getLong(PREF_KEY_LAST_SCAN_FINISH_TIME, 0L);
    }

    public static boolean isJunkScanFrozen() {
        boolean result = false;
        long lastOpenTimeMills = getLastScanFinishTime();

        // Zero is the default when no time was ever saved, so a scan that never finished is never
        // frozen.
        if (0 != lastOpenTimeMills) {
            // Integer division drops the remainder: 300,999 ms elapsed gives 300 and is still
            // frozen, while 301,000 ms gives 301 and is not.
            long secondTimeFromLastOpen = (System.currentTimeMillis() - lastOpenTimeMills) / 1000;

            Logger.log(BoostPlusActivity.TAG, "isJunkScanFrozen secondTimeFromLastOpen = " + secondTimeFromLastOpen);
            if (secondTimeFromLastOpen <= FREEZE_PERIOD_SECONDS) {
                result = true;
            }
        }

        return result;
    }

    public static void saveLastCleanStartTime() {
        PreferenceStore.getInstance().putLong(PREF_KEY_LAST_CLEAN_START_TIME, System.currentTimeMillis());
    }

    private static long getLastCleanStartTime() {
        return PreferenceStore.getInstance().getLong(PREF_KEY_LAST_CLEAN_START_TIME, 0L);
    }

    /**
     * Applies the same 300-second rule, measured from the last clean start; a clean started 240
     * seconds ago still reports frozen.
     */
    public static boolean isJunkCleanFrozen() {
        boolean result = false;
        long lastOpenTimeMills = getLastCleanStartTime();

        if (0 != lastOpenTimeMills) {
            long secondTimeFromLastOpen = (System.currentTimeMillis() - lastOpenTimeMills) / 1000;

            Logger.log(BoostPlusActivity.TAG, "isJunkCleanFrozen secondTimeFromLastOpen = " + secondTimeFromLastOpen);
            if (secondTimeFromLastOpen <= FREEZE_PERIOD_SECONDS) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Each method logs one fixed event name and passes no parameters.
     */
    public static class BoostPlusEvents {
        public static void logScanAnimationStart() {
            Analytics.logEvent("BoostPlus_ScanAnimation_Start");
        }

        public static void logScanAnimationEnd() {
            Analytics.logEvent("BoostPlus_ScanAnimation_End");
        }

        public static void logHomepageShown() {
            Analytics.logEvent("BoostPlus_Homepage_Show");
        }

        public static void logHomepageButtonClicked() {
            Analytics.logEvent("BoostPlus_Homepage_BtnClicked");
        }

        public static void logCleanAnimationStart() {
            Analytics.logEvent("BoostPlus_CleanAnimation_Start");
        }

        public static void logCleanAnimationEnd() {
            Analytics.logEvent("BoostPlus_CleanAnimation_End");
        }

        public static void logHomepageItemClicked() {
            Analytics.logEvent("BoostPlus_HomepageItems_Clicked");
        }
    }
}
