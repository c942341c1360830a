package com.easy.cool.next.home.screen;

/**
 * Launcher toggles kept in preferences, the default desktop page, and device facts the desktop
 * and the app lock ask about.
 */
public class DeviceUtils2 {

    public static boolean isTablet() {
        return HomeApplication.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isForgetPasswordSupported() {
        return LocalConfig.getBoolean(true, "Application", "AppLock", "ForgetPasswordSupported");
    }

    public static int getDefaultPageIndex() {
        return PreferenceStore.getInstance().getInt("default_page_index", 0);
    }

    public static boolean isHotseatLabelVisible() {
        return PreferenceStore.getInstance().getBoolean("hotseat_label_visible", false);
    }

    public static void setHotseatLabelVisible(boolean visible) {
        PreferenceStore.getInstance().putBoolean("hotseat_label_visible", visible);
    }

    public static boolean isNotificationToolbarEnabled() {
        return PreferenceStore.getInstance().getBoolean("notification_toolbar_enabled", false);
    }

    public static void setNotificationToolbarEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("notification_toolbar_enabled", enabled);
    }

    public static boolean isCleanCenterEnabled() {
        return PreferenceStore.getInstance().getBoolean("clean_center_enabled", true);
    }

    public static void setCleanCenterEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("clean_center_enabled", enabled);
    }

    /**
     * Whether the desktop should go back to its default page at the end of a session: until a
     * refresh time has been recorded.
     */
    public static boolean needsRefresh() {
        return PreferenceStore.getInstance().getLong("default_page_refresh_time", 0L) == 0L;
    }

    public static void setRefreshTime(long time) {
        PreferenceStore.getInstance().putLong("default_page_refresh_time", time);
    }
}
