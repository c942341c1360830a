package com.easy.cool.next.home.screen;

import java.util.Calendar;

/**
 * Small weather value holders.
 */
public class WeatherModels {

    /** What telling day from night needs: sunrise, sunset and the time of day now. */
    public static class WeatherParams {
        final int sunriseMinutes;
        final int sunsetMinutes;
        final int nowMinutes;

        /** Without a sunrise or sunset, day runs from 6:00 to 18:00. */
        public WeatherParams(CurrentCondition condition) {
            sunriseMinutes = condition == null || condition.getSunriseHour() == WeatherData.DEFAULT_VALUE
                    ? 6 * 60 : condition.getSunriseHour() * 60 + condition.getSunriseMinute();
            sunsetMinutes = condition == null || condition.getSunsetHour() == WeatherData.DEFAULT_VALUE
                    ? 18 * 60 : condition.getSunsetHour() * 60 + condition.getSunsetMinute();
            Calendar now = Calendar.getInstance();
            nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        }
    }
}
