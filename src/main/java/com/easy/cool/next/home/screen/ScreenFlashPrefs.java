package com.easy.cool.next.home.screen;

/**
 * Screen-flash (call flash) preferences.
 */
public class ScreenFlashPrefs {

    static final String PREF_OPENING_GUIDE_SHOWN = "screen_flash_opening_guide_shown";

    /**
     * The welcome showed its screen-flash option.
     */
    public static void markOpeningGuideShown() {
        PreferenceStore.getInstance().putBoolean(PREF_OPENING_GUIDE_SHOWN, true);
    }
}
