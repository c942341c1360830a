/*
 * Each time-changed or time-zone-changed broadcast, and each time_tick event, runs the same
 * onReceive: it posts clock_time_changed, bumps a static tick counter, may log theme-usage
 * analytics, and when ConditionChecker allows, checks default-launcher status and battery data
 * through ThreadUtils.execute. register replaces any earlier instance before subscribing the new
 * one to EventBus and ReceiverRegistry; unregister removes it.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easy.cool.next.home.screen.wizard.SetAsDefaultActivity;

/**
 * This is the receiver which listens to the minute changes and will update the clock.
 * <p>
 * We will trigger events to indicate that the minutes has changed.
 */
public class TimeTickReceiver implements EventListener, ActionListener {
    private static final String TAG = TimeTickReceiver.class.getSimpleName();
    private static TimeTickReceiver instance;
    private static int tickCount;
    /**
     * Minutes since the theme was set at which a usage event is logged, from 2 up to 4320.
     */
    private static final int[] durationThresholds = {2, 5, 10, 20, 30, 60, 120, 300, 720, 1440, 2880, 4320};

    public static void register(Context context) {
        Logger.d(TAG, "Register time tick on " + context);
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        // Unregistering first keeps a single instance subscribed.
        if (instance != null) {
            unregister();
        }
        instance = new TimeTickReceiver();
        EventBus.register("time_tick", instance);
        // A registry failure is printed and ignored, leaving the EventBus subscription in place.
        try {
            ReceiverRegistry.register(HomeApplication.getAppContext(), instance, filter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void unregister() {
        ReceiverRegistry.unregister(HomeApplication.getAppContext(), instance);
        EventBus.unregister(instance);
        instance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.post("clock_time_changed");

        incrementTickCount();
        reportThemeUsage();

        if (ConditionChecker.isSatisfied()) {
            reportLauncherState();
        }
    }

    private void reportThemeUsage() {
        ThemeInfo theme = AppIconManager.getInstance().getCurrentTheme();
        if (theme != null && "com.themelab.launcher.clash".equals(theme.packageName)) {
            long start = PreferenceStore.getInstance().getLong("ab_test_theme_set_time", 0L);
            // Whole minutes since the stored time; for example 18,000,000 ms later gives 300, a
            // threshold, so "300 min" is logged. A missing time defaults to 0, giving a count that
            // matches no threshold.
            int duration = (int) ((System.currentTimeMillis() - start) / 60000L);
            if (IntSequence.of(durationThresholds).anyMatch(v -> duration == v)) {
                Analytics.logEventWithParams("Theme_Clash_UseTime", new String[]{"Duration", duration + " min"});
            }
        }
    }

    private void reportLauncherState() {
        LauncherUsageTracker.recordDailyUsage();

        ThreadUtils.execute(() -> {
            PreferenceStore store = PreferenceStore.getInstance();
            boolean prev = store.getBoolean("is_default_launcher_at_last_check", false);
            boolean cur = DefaultLauncherChecker.isDefaultLauncher();

            // Only a change from default to not default, with SetAsDefaultHelper.canShow(3)
            // passing, logs the unset event and opens SetAsDefaultActivity on the main thread; a
            // change the other way only logs.
            if (prev && !cur && SetAsDefaultHelper.canShow(3)) {
                Analytics.logEvent("Unset_As_DefaultLauncher", true);

                ThreadUtils.runOnMainThread(() -> {
                    SetAsDefaultActivity.start(HomeApplication.getAppContext(), 3);
                    SetAsDefaultHelper.recordShown(3);
                });
            }
            if (!prev && cur) {
                Analytics.logEvent("Set_As_DefaultLauncher", true);
            }
            // Saved on every pass so the next check compares against this one.
            store.putBoolean("is_default_launcher_at_last_check", cur);

            BatteryChargingMonitor batteryInfo = BatteryChargingMonitor.getInstance();
            int percent = batteryInfo.getLevel();
            int minutes = batteryInfo.getRemainingMinutes();
            boolean charging = batteryInfo.isPlugged();
            float t = batteryInfo.getTemperature();

            BatteryRecorder.getInstance().update(percent, charging, t, minutes);

            // 验证广告的可显示性
            if (tickCount % AdAvailability.getCheckInterval() == 0
                    && AdAvailability.isEnabled()) {
                BadgeDatabase.update(18);
            }
        });
    }

    /**
     * At Integer.MAX_VALUE the count resets to 0 and then becomes 1.
     */
    private void incrementTickCount() {
        // to avoid overflow
        if (tickCount == Integer.MAX_VALUE) {
            tickCount = 0;
        }
        tickCount++;
    }

    @Override
    public void onEvent(String eventName, EventData params) {
        // onReceive reads neither argument, so the event path can pass nulls.
        onReceive(null, null);
    }
}
