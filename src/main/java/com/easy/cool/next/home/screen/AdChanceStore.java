package com.easy.cool.next.home.screen;

/**
 * Counts the ad chances of each placement: every time an ad could have been shown, and how many
 * of those chances showed one.
 */
public class AdChanceStore {

    private static final String PREF_NAME = "ad_chances";

    public static void record(String placement, boolean shown) {
        PreferenceStore prefs = PreferenceStore.getNamed(PREF_NAME);
        prefs.putInt(placement + "_chances", prefs.getInt(placement + "_chances", 0) + 1);
        if (shown) {
            prefs.putInt(placement + "_viewed", prefs.getInt(placement + "_viewed", 0) + 1);
        }
    }
}
