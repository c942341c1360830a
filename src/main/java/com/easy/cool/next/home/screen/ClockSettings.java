package com.easy.cool.next.home.screen;

import android.text.format.DateFormat;

/**
 * How clocks show the time: in 24 hours when the phone's time setting says so.
 */
public class ClockSettings {
    private static final ClockSettings instance = new ClockSettings();

    public static ClockSettings getInstance() {
        return instance;
    }

    public Settings getSettings() {
        Settings settings = new Settings();
        settings.is24Hour = DateFormat.is24HourFormat(HomeApplication.getAppContext());
        return settings;
    }

    public static class Settings {
        public boolean is24Hour;
    }
}
