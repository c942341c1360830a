package com.easy.cool.next.home.screen;

/**
 * Keeps the battery state of the last minute tick (level, charging, temperature, minutes left) in
 * the preferences, with the time it was taken.
 */
public class BatteryRecorder {

    private static final BatteryRecorder INSTANCE = new BatteryRecorder();

    public static BatteryRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void update(int percent, boolean charging, float temperature, int remainingMinutes) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.putInt("battery_record_level", percent);
        store.putBoolean("battery_record_charging", charging);
        store.putFloat("battery_record_temperature", temperature);
        store.putInt("battery_record_remaining_minutes", remainingMinutes);
        store.putLong("battery_record_time", System.currentTimeMillis());
    }
}
