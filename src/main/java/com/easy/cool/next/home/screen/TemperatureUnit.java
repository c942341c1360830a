package com.easy.cool.next.home.screen;

import java.util.Locale;

/**
 * The unit weather temperatures are shown in. Until the user picks one (pref
 * "weather.display.unit": "F" or "C"), the US, Liberia and Myanmar get Fahrenheit and every
 * other country Celsius.
 */
public class TemperatureUnit {
    static final String PREF_UNIT = "weather.display.unit";

    public static boolean isFahrenheit() {
        String unit = PreferenceStore.getInstance().getString(PREF_UNIT, "");
        if (unit.isEmpty()) {
            String country = Locale.getDefault().getCountry();
            return "US".equals(country) || "LR".equals(country) || "MM".equals(country);
        }
        return "F".equals(unit);
    }

    public static boolean isCelsius() {
        return !isFahrenheit();
    }

    /** The user's pick: Fahrenheit or Celsius from now on. */
    public static void setFahrenheit(boolean fahrenheit) {
        PreferenceStore.getInstance().putString(PREF_UNIT, fahrenheit ? "F" : "C");
    }
}
