package com.easy.cool.next.home.screen;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery saver state: the battery readings it starts, the freeze after a battery clean (the
 * saver screen shows healthy for 300 s after one), the scanned apps as package names, and the
 * low-battery badge on the desktop battery icon.
 */
public class BatteryNotifier {

    private static final String PREF_KEY_LAST_BATTERY_CLEAN_TIME = "PREF_KEY_LAST_BATTERY_CLEAN_TIME";
    private static final long FREEZE_PERIOD_SECONDS = 300L;
    private static final String PREF_KEY_BATTERY_BADGE = "PREF_KEY_BATTERY_BADGE";
    private static final String PREF_KEY_OPEN_LEVEL = "PREF_KEY_BATTERY_OPEN_LEVEL";
    private static final String PREF_KEY_OPEN_CHARGING = "PREF_KEY_BATTERY_OPEN_CHARGING";
    private static final String PREF_KEY_BATTERY_CLICK_TIME = "PREF_KEY_BATTERY_CLICK_TIME";
    private static final int LOW_LEVEL = 20;
    private static final int CHARGING_NOTIFICATION_ID = 10021;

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

    /**
     * Shows the battery level as a badge on the desktop battery icon while it is low (20% or
     * less) and no battery clean just ran; clears the badge otherwise.
     */
    public static void update(Context context, int level, boolean repost) {
        int featureId = FeatureItemInfo.getItemId("battery");
        if (featureId < 0) {
            return;
        }
        boolean low = level >= 0 && level <= LOW_LEVEL && !isBatteryFrozen();
        BadgeConfig badge = low ? new BadgeConfig(BadgeConfig.TYPE_TEXT, level + "%", 0) : BadgeConfig.createDefault();
        String shown = PreferenceStore.getInstance().getString(PREF_KEY_BATTERY_BADGE, "");
        String now = low ? badge.getText() : "";
        if (repost || !now.equals(shown)) {
            PreferenceStore.getInstance().putString(PREF_KEY_BATTERY_BADGE, now);
            BadgeDatabase.setBadge(featureId, badge);
        }
    }

    /** The battery level and charging state when the battery screen was opened from the desktop. */
    public static void onBatteryState(int level, boolean charging) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putInt(PREF_KEY_OPEN_LEVEL, level);
        prefs.putBoolean(PREF_KEY_OPEN_CHARGING, charging);
    }

    /** How many percent the level rose (positive) or fell (negative) since the last reading. */
    public static int getLevelChange(int lastLevel, int level) {
        return level - lastLevel;
    }

    /** The level changed: the low-battery badge follows it. */
    public static void notifyLevelChanged(Context context, int level, int levelChange) {
        update(context, level, false);
    }

    /**
     * A low battery (20% or less) that is not charging gets a notification with the level, to
     * plug in; charging or a higher level takes it away.
     */
    public static void notifyCharging(Context context, int level, boolean charging) {
        if (charging || level < 0 || level > LOW_LEVEL) {
            cancelChargingNotification();
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
                .setSmallIcon(R.drawable.a69)
                .setContentTitle(context.getString(R.string.notification_toolbar_battery, level))
                .setOnlyAlertOnce(true);
        NotificationHelper.notify(CHARGING_NOTIFICATION_ID, builder,
                NotificationHelper.createChannel(NotificationHelper.CHANNEL_ID,
                        context.getString(R.string.b6), context.getString(R.string.b7)));
    }

    public static void cancelChargingNotification() {
        NotificationManager manager = (NotificationManager) HomeApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(CHARGING_NOTIFICATION_ID);
        }
    }

    /** When (in seconds) the battery screen was last opened from the desktop. */
    public static void recordBatteryClick(long timeSeconds) {
        PreferenceStore.getInstance().putLong(PREF_KEY_BATTERY_CLICK_TIME, timeSeconds);
    }

    public static List<String> toAppItems(List<HSAppUsageInfo> usages) {
        List<String> packageNames = new ArrayList<>();
        for (HSAppUsageInfo usage : usages) {
            packageNames.add(usage.getPackageName());
        }
        return packageNames;
    }
}
