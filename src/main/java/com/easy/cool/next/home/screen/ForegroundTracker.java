package com.easy.cool.next.home.screen;

/**
 * Whether the launcher is in the foreground, and which stay in the foreground this is: each
 * return to the foreground starts a new session number.
 */
public class ForegroundTracker {

    private static boolean foreground;
    private static int currentSession;

    public static synchronized void setForeground(boolean isForeground) {
        if (isForeground && !foreground) {
            currentSession++;
        }
        foreground = isForeground;
    }

    public static synchronized int getCurrentSession() {
        return currentSession;
    }
}
