package com.easy.cool.next.home.screen;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery saver state: the battery readings it starts, the freeze after a battery clean (the
 * saver screen shows healthy for 300 s after one) and the scanned apps as package names.
 */
public class BatteryNotifier {

    private static final String PREF_KEY_LAST_BATTERY_CLEAN_TIME = "PREF_KEY_LAST_BATTERY_CLEAN_TIME";
    private static final long FREEZE_PERIOD_SECONDS = 300L;

    /**
     * Starts the battery readings, so the level is known when the screen asks for it.
     */
    public static void init() {
        BatteryMonitor.getInstance();
    }

    public static void saveLastCleanTime() {
        PreferenceStore.getInstance().putLong(PREF_KEY_LAST_BATTERY_CLEAN_TIME, System.currentTimeMillis());
    }

    /**
     * True when the last battery clean is at most 300 s ago; never when no clean was saved.
     */
    public static boolean isBatteryFrozen() {
        long lastCleanTime = PreferenceStore.getInstance().getLong(PREF_KEY_LAST_BATTERY_CLEAN_TIME, 0L);
        return lastCleanTime != 0 && (System.currentTimeMillis() - lastCleanTime) / 1000 <= FREEZE_PERIOD_SECONDS;
    }

    public static List<String> toAppItems(List<HSAppUsageInfo> usages) {
        List<String> packageNames = new ArrayList<>();
        for (HSAppUsageInfo usage : usages) {
            packageNames.add(usage.getPackageName());
        }
        return packageNames;
    }
}
