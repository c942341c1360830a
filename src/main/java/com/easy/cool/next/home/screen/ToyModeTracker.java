package com.easy.cool.next.home.screen;

/**
 * Counts the openings of the claw game in toy mode and logs the first one.
 */
public class ToyModeTracker {
    static final String PREF_OPEN_COUNT = "lucky_toy_mode_open_count";

    public static void trackOpen() {
        int count = PreferenceStore.getInstance().increment(PREF_OPEN_COUNT);
        if (count == 1) {
            Analytics.logEvent("Lucky_Open_Toymode_First");
        }
    }
}
