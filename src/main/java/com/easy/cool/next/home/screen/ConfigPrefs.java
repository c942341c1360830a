package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * Values the remote-config SDK keeps in its own preferences file.
 */
public class ConfigPrefs {

    private static PreferenceStore prefs(Context context) {
        return PreferenceStore.getNamed(context, "autopilot");
    }

    /**
     * The last country code saved, or "" when none was.
     */
    public static String loadStoredCountry(Context context) {
        return prefs(context).getStringOrDefault("country_code", "");
    }

    public static void saveCountry(Context context, String countryCode) {
        prefs(context).putString("country_code", countryCode);
    }
}
