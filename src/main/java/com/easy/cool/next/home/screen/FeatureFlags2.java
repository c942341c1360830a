package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Platform-level switches and the small window, receiver and routing helpers that go with them.
 * Switches with no platform source are read from the local config under "Application".
 */
public class FeatureFlags2 {

    public static final boolean ATLEAST_JB_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    // NotificationListenerService, user restrictions and cancelNotification(pkg, tag, id) need API 18.
    public static final boolean NOTIFICATION_LISTENER_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean supportsCancel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean FEATURE_RESTRICT_UNINSTALL_APPS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    // Bar colours, elevation and cancelNotification(key) need API 21.
    public static final boolean enabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean stateListener = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean elevationEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean useNotificationKey = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    // Usage stats (UsageStatsManager) exist from API 21.
    public static final boolean phoneUsageSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static final boolean isAtLeastOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    public static final boolean CLEAR_BADGE_BY_BROADCAST = LocalConfig.getBoolean(false, "Application", "ClearBadgeByBroadcast");
    public static final boolean CLEAR_BADGE_IN_PLACE = LocalConfig.getBoolean(false, "Application", "ClearBadgeInPlace");
    public static final boolean iconBadgeEnabled = LocalConfig.getBoolean(false, "Application", "IconBadgeEnabled");
    public static final boolean desktopUsageEnabled = LocalConfig.getBoolean(false, "Application", "DesktopUsageEnabled");
    public static final boolean useClearTopForHomeIntent = LocalConfig.getBoolean(false, "Application", "UseClearTopForHomeIntent");

    /**
     * Draws the window's system bar backgrounds with a black navigation bar, as
     * WindowStyler.setNavigationBarBlack does for an activity. Needs API 21.
     */
    public static void applyWindowFlags(Window window) {
        if (window == null || !enabled) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);
    }

    /**
     * Lets the activity's window draw its own system-bar backgrounds (API 21 and later); the bar
     * colours stay as they are.
     */
    public static void init(Activity activity) {
        if (!enabled || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Opens this app's home screen.
     */
    public static void routeToDefault(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivitySafely(context, intent);
    }

    /**
     * Schedules this app's home screen one second from now and ends the process, so the launcher
     * comes back in a fresh process.
     */
    public static void restartLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The result of a wallpaper screen: OK when an activity is to follow, canceled otherwise.
     */
    public static void apply(Activity activity, boolean activityAfterwards) {
        activity.setResult(activityAfterwards ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
    }

    /**
     * Unregisters a receiver; one that is not registered (or was declared in the manifest) is
     * ignored.
     */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Not registered: nothing to undo.
        }
    }
}
