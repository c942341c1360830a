package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * Tells whether the clock has moved on to another minute since the last look, so clock views can
 * catch up after the launcher was away.
 */
public class TimeTracker {

    private long lastMinute = -1;

    public synchronized boolean checkTimeChanged(Context context) {
        long minute = System.currentTimeMillis() / 60000L;
        boolean changed = minute != lastMinute;
        lastMinute = minute;
        return changed;
    }
}
