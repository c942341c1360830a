package com.easy.cool.next.home.screen;

import android.os.SystemClock;

/**
 * Reports how long after the process started the desktop first became visible.
 */
public class StartupMonitor {

    private static final StartupMonitor INSTANCE = new StartupMonitor();

    private final long processStart = SystemClock.elapsedRealtime();
    private boolean reported;

    public static StartupMonitor getInstance() {
        return INSTANCE;
    }

    public void onStart() {
        if (reported) {
            return;
        }
        reported = true;
        long millis = SystemClock.elapsedRealtime() - processStart;
        Analytics.logEvent("Desktop_First_Start", "Millis", String.valueOf(millis));
    }
}
