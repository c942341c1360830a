package com.easy.cool.next.home.screen;

import android.app.Activity;

/**
 * Static lifecycle hooks called from activities. The hooks are synchronized on the class, so start
 * and stop calls from different activities never overlap.
 */
public class SecurityWrapper {

    public synchronized static void onCreateHook(final Activity activity) {

    }

    public synchronized static void onDestroyHook(final Activity activity) {}

    public synchronized static void onStartHook(final Activity activity) {
        ScreenGuard.onStart(activity);
    }

    public synchronized static void onStopHook(final Activity activity, boolean backPressed) {
        ScreenGuard.onStop(activity, backPressed);
    }

    public static int getStatus() {
        return ScreenGuard.getStatus();
    }

    public static float getBrightness() {
        return ScreenGuard.getBrightness();
    }

    public static long getTimestamp() {
        return ScreenGuard.getTimestamp();
    }

    /**
     * The current foreground session's number. It changes each time the app comes back after all
     * its activities were stopped, so an unlock recorded under it lasts for one session.
     */
    public static int getCurrentUserId() {
        return ScreenGuard.getStatus();
    }

}
