package com.easy.cool.next.home.screen;

/**
 * Plausibility checks for parsed weather values. A rejected value is replaced by
 * WeatherData.DEFAULT_VALUE by the parser; DEFAULT_VALUE itself fails every single-value check.
 */
class WeatherValidator {
    static boolean isValidFahrenheit(int fahrenheit) {
        return fahrenheit >= -130 && fahrenheit <= 140;
    }

    static boolean isValidCelsius(int celsius) {
        return celsius >= -90 && celsius <= 60;
    }

    /** The low must not be above the high; a missing end (DEFAULT_VALUE) is let through. */
    static boolean isValidCelsiusRange(int low, int high) {
        return low == WeatherData.DEFAULT_VALUE || high == WeatherData.DEFAULT_VALUE || low <= high;
    }

    static boolean isValidFahrenheitRange(int low, int high) {
        return low == WeatherData.DEFAULT_VALUE || high == WeatherData.DEFAULT_VALUE || low <= high;
    }

    /** A wind speed counts only with a known direction. */
    static boolean isValidWindKph(double kph, WeatherData.WindDirection direction) {
        return direction != null && kph >= 0 && kph <= 500;
    }

    static boolean isValidWindMph(double mph, WeatherData.WindDirection direction) {
        return direction != null && mph >= 0 && mph <= 320;
    }

    static boolean isValidSunrise(int hour, int minute) {
        return isValidTime(hour, minute);
    }

    static boolean isValidSunset(int hour, int minute) {
        return isValidTime(hour, minute);
    }

    static boolean isValidHumidity(double humidity) {
        return humidity >= 0 && humidity <= 100;
    }

    static boolean isValidDate(int month, int day) {
        return month >= 1 && month <= 12 && day >= 1 && day <= 31;
    }

    private static boolean isValidTime(int hour, int minute) {
        return hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59;
    }
}
