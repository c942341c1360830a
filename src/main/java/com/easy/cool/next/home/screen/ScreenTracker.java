package com.easy.cool.next.home.screen;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Adds up the time spent in each named screen between enter and exit. An enter for a screen that
 * is already entered, or an exit for one that is not, is ignored. A report reads the totals
 * between start, which counts the screens still open up to now, and stop, which clears them.
 */
public class ScreenTracker {

    private static final HashMap<String, Long> enterTimes = new HashMap<>();
    private static final HashMap<String, Long> totals = new HashMap<>();

    public static synchronized void enter(String screen) {
        if (!enterTimes.containsKey(screen)) {
            enterTimes.put(screen, SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void exit(String screen) {
        Long enterTime = enterTimes.remove(screen);
        if (enterTime != null) {
            add(screen, SystemClock.elapsedRealtime() - enterTime);
        }
    }

    public static synchronized void start() {
        long now = SystemClock.elapsedRealtime();
        for (String screen : enterTimes.keySet()) {
            add(screen, now - enterTimes.get(screen));
            enterTimes.put(screen, now);
        }
    }

    public static synchronized void stop() {
        totals.clear();
    }

    /**
     * Milliseconds spent in the screen since the last stop.
     */
    public static synchronized long getTime(String screen) {
        Long total = totals.get(screen);
        return total == null ? 0 : total;
    }

    /**
     * Labels the time in whole minutes.
     */
    public static String formatBucket(BucketLabeler labeler, long millis) {
        return labeler.label((int) (millis / 60000L));
    }

    private static void add(String screen, long millis) {
        totals.put(screen, getTime(screen) + millis);
    }
}
