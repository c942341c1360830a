package com.easy.cool.next.home.screen;

/**
 * Game-center state kept across launches: the key and package of the game the ad state is
 * tracked for, and how often and when the game center was last shown; and the claw game's ad
 * counts (chances and shows: in all, today and this game session).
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

    private static final String PREF_GAME_OPENED_COUNT = "ad_state_game_opened_count";
    private static final String PREF_AD_SHOW = "ad_state_ad_show";
    private static final String PREF_AD_SHOW_TOTAL = "ad_state_ad_show_total";
    private static final String PREF_AD_CHANCE = "ad_state_ad_chance";
    private static final String PREF_DAY_PREFIX = "_day_";
    private static final String PREF_SESSION_PREFIX = "_session_";

    /**
     * Counts an opening of the game; each opening starts a new session for the session counts.
     */
    public static void onGameOpened() {
        PreferenceStore.getInstance().increment(PREF_GAME_OPENED_COUNT);
    }

    public static void recordAdShow() {
        PreferenceStore.getInstance().increment(PREF_AD_SHOW);
    }

    public static void recordAdShowToday() {
        incrementToday(PREF_AD_SHOW);
    }

    /**
     * Counts the ad shows of the current game session (since the last onGameOpened).
     */
    public static void recordAdShowSession() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.increment(PREF_AD_SHOW + PREF_SESSION_PREFIX + prefs.getInt(PREF_GAME_OPENED_COUNT, 0));
    }

    public static void recordAdShowTotal() {
        PreferenceStore.getInstance().increment(PREF_AD_SHOW_TOTAL);
    }

    public static void recordAdChance() {
        PreferenceStore.getInstance().increment(PREF_AD_CHANCE);
    }

    public static void recordAdChanceToday() {
        incrementToday(PREF_AD_CHANCE);
    }

    /**
     * Counts under a key of the current day; the count of an earlier day is dropped.
     */
    private static void incrementToday(String key) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        long now = System.currentTimeMillis();
        if (!DateUtils2.isSameDay(prefs.getLong(key + PREF_DAY_PREFIX + "time", 0L), now)) {
            prefs.putInt(key + PREF_DAY_PREFIX + "count", 0);
        }
        prefs.putLong(key + PREF_DAY_PREFIX + "time", now);
        prefs.increment(key + PREF_DAY_PREFIX + "count");
    }
}
