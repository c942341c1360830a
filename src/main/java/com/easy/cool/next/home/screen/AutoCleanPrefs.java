package com.easy.cool.next.home.screen;

/**
 * The battery saver's "auto clean" setting.
 */
public class AutoCleanPrefs {

    private static final String PREF_KEY_BATTERY_AUTO_CLEAN = "PREF_KEY_BATTERY_AUTO_CLEAN";

    public static boolean isEnabled() {
        return PreferenceStore.getInstance().getBoolean(PREF_KEY_BATTERY_AUTO_CLEAN, false);
    }

    public static void setEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean(PREF_KEY_BATTERY_AUTO_CLEAN, enabled);
    }
}
