package com.easy.cool.next.home.screen;

/**
 * Screen-flash (call flash) preferences.
 */
public class ScreenFlashPrefs {

    static final String PREF_OPENING_GUIDE_SHOWN = "screen_flash_opening_guide_shown";

    /**
     * The user took the welcome's screen-flash option: its box ticked at start, or its guide's
     * enable button.
     */
    public static void markOpeningGuideShown() {
        PreferenceStore.getInstance().putBoolean(PREF_OPENING_GUIDE_SHOWN, true);
    }

    /**
     * Whether the call flash is on: the welcome's screen-flash option, once taken, turns it on.
     */
    public static boolean isScreenFlashEnabled() {
        return PreferenceStore.getInstance().getBoolean(PREF_OPENING_GUIDE_SHOWN, false);
    }
}
