/*
 * Date and time helpers using the device's default time zone and current clock. parseTime is the
 * base for millisUntilMidnight, which feeds it todayDate() with a 24:00:00 time. hourOfDay drives
 * isNightTime.
 */
package com.easy.cool.next.home.screen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils2 {
    private static final String TAG = TimeUtils2.class.getSimpleName();

    public static long parseTime(String time) {
        // Stays 0 if parsing fails, so 0 is the result for unparseable text.
        long millis = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            millis = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static long millisUntilMidnight() {
        // SimpleDateFormat is lenient by default, so hour 24 rolls over to 00:00 of the next day.
        // At 22:30 the result is 5,400,000 ms.
        long todayMidnightMillis = parseTime(todayDate() + " 24:00:00");
        long millis = System.currentTimeMillis();
        return todayMidnightMillis - millis;

    }

    public static String todayDate() {
        long millis = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        date.setTime(millis);
        return dateFormat.format(date);
    }

    public static int hourOfDay(long millis) {
        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(millis);
        return calender.get(Calendar.HOUR_OF_DAY);
    }

    public static boolean isNightTime() {
        int hour = hourOfDay(System.currentTimeMillis());
        // Night covers 23:00 through 05:59.
        return 6 > hour || hour >= 23;
    }

    public static boolean isOlderThanOneDay(long timestamp) {
        long diff = System.currentTimeMillis() - timestamp;
        // The limit is 86,400,000 ms, which fits in an int. A timestamp in the future gives a
        // negative diff and returns false.
        return diff > 24 * 3600 * 1000;
    }
}
