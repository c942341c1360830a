package com.easy.cool.next.home.screen;

/**
 * Counts the apps launched from the launcher and the time of the last launch.
 */
public class AppLaunchMonitor {

    private static final AppLaunchMonitor INSTANCE = new AppLaunchMonitor();

    public static AppLaunchMonitor getInstance() {
        return INSTANCE;
    }

    public void onAppLaunch() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.increment("app_launch_count");
        prefs.putLong("last_app_launch_time", System.currentTimeMillis());
    }
}
