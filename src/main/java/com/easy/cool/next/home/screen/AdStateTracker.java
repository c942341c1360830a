package com.easy.cool.next.home.screen;

/**
 * Game-center state kept across launches: the key and package of the game the ad state is
 * tracked for, and how often and when the game center was last shown.
 */
public class AdStateTracker {

    private static final String PREF_CURRENT_KEY = "ad_state_current_key";
    private static final String PREF_LAST_PACKAGE = "ad_state_last_package";
    private static final String PREF_GAME_CENTER_SHOWN_COUNT = "ad_state_game_center_shown_count";
    private static final String PREF_GAME_CENTER_LAST_SHOWN = "ad_state_game_center_last_shown";

    /**
     * The key (game id) the state is tracked for; null when none is.
     */
    public static String getCurrentKey() {
        return PreferenceStore.getInstance().getString(PREF_CURRENT_KEY, null);
    }

    /**
     * Drops the tracked key.
     */
    public static void reset() {
        PreferenceStore.getInstance().remove(PREF_CURRENT_KEY);
    }

    /**
     * The package of the game last tracked; null when none is.
     */
    public static String getLastPackage() {
        return PreferenceStore.getInstance().getString(PREF_LAST_PACKAGE, null);
    }

    public static void onGameCenterShown() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.increment(PREF_GAME_CENTER_SHOWN_COUNT);
        prefs.putLong(PREF_GAME_CENTER_LAST_SHOWN, System.currentTimeMillis());
    }
}
