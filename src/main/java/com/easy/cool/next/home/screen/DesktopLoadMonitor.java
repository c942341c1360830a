package com.easy.cool.next.home.screen;

import android.os.SystemClock;

/**
 * Times how long the desktop shows its loading view and reports it.
 */
public class DesktopLoadMonitor {

    private static long loadingStart;

    public static void onLoadingStarted(LauncherActivity launcher) {
        loadingStart = SystemClock.elapsedRealtime();
    }

    public static void onLoadingFinished(LauncherActivity launcher) {
        if (loadingStart == 0) {
            return;
        }
        long seconds = (SystemClock.elapsedRealtime() - loadingStart) / 1000;
        loadingStart = 0;
        Analytics.logEvent("Desktop_Loading_Time", "Seconds", String.valueOf(seconds));
    }
}
