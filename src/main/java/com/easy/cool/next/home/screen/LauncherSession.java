package com.easy.cool.next.home.screen;

import android.os.SystemClock;

/**
 * One stay on the desktop, from resume to pause; its length is reported when it ends.
 */
public class LauncherSession {

    private static long startTime;

    public static void start(LauncherActivity launcher) {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void end() {
        if (startTime == 0) {
            return;
        }
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        startTime = 0;
        Analytics.logEvent("Desktop_Session", "Seconds", String.valueOf(seconds));
    }
}
