package com.easy.cool.next.home.screen;

import java.util.concurrent.TimeUnit;

/**
 * Time helpers in epoch milliseconds.
 */
public class TimeUtils {

    /**
     * The time the given number of days before now.
     */
    public static long daysAgo(int days) {
        return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }
}
