package com.easy.cool.next.home.screen;

import java.util.Calendar;

/**
 * Calendar-day comparisons in the phone's time zone.
 */
public class DateUtils2 {

    public static boolean isSameDay(long time1, long time2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(time1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(time2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The number of calendar days from the earlier time to the later one, in either order: 0 on
     * the same day, 1 from any time yesterday.
     */
    public static int daysBetween(long time1, long time2) {
        Calendar first = startOfDay(Math.min(time1, time2));
        Calendar last = startOfDay(Math.max(time1, time2));
        int days = 0;
        while (first.before(last)) {
            first.add(Calendar.DAY_OF_YEAR, 1);
            days++;
        }
        return days;
    }

    private static Calendar startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
