package com.easy.cool.next.home.screen;

/**
 * The magic-finger touch effects' stored state.
 */
public class MagicFingerStore {

    private static final String PREF_FIRST_OPEN_TIME = "magic_finger_first_open_time";

    /**
     * Records when the launcher was first opened with the feature off; a later call keeps the
     * first time.
     */
    public static void markFirstOpen() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        if (prefs.getLong(PREF_FIRST_OPEN_TIME, 0L) == 0L) {
            prefs.putLong(PREF_FIRST_OPEN_TIME, System.currentTimeMillis());
        }
    }
}
