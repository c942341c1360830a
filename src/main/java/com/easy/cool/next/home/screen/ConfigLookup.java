/*
 * Reads one string setting from the shared preference store, passing an empty string as the
 * default.
 */
package com.easy.cool.next.home.screen;

public class ConfigLookup {
    public static String get(String key) {
        return PreferenceStore.getInstance().getString(key, "");
    }
}
