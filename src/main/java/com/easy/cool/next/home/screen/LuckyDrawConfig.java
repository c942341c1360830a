package com.easy.cool.next.home.screen;

import java.util.Calendar;

/**
 * Daily limits, coins and events of the lucky draw. Everything is kept in the "_lucky_draw"
 * preferences that the lucky draw views also read and write.
 */
public class LuckyDrawConfig {

    private static final String PREF_NAME = "_lucky_draw";
    private static final String PREF_COINS = "pref_coins";
    private static final String PREF_INITIAL_COINS = "pref_initial_coins";

    public static int maxPlayTimes() {
        return LocalConfig.getInt(3, "Application", "LuckyDraw", "MaxPlayTimes");
    }

    /**
     * Plays made today. The stored count belongs to the day of the last play, so on a new day it
     * reads as 0.
     */
    public static int todayPlayTimes() {
        PreferenceStore prefs = PreferenceStore.getNamed(PREF_NAME);
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(prefs.getLong("pref_last_play_time", 0));
        Calendar now = Calendar.getInstance();
        if (last.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            return 0;
        }
        return prefs.getInt("pref_play_times_today", 0);
    }

    public static int getCoins() {
        return PreferenceStore.getNamed(PREF_NAME).getInt(PREF_COINS, 0);
    }

    public static void addCoins(int coins) {
        PreferenceStore.getNamed(PREF_NAME).putInt(PREF_COINS, getCoins() + coins);
    }

    /**
     * Coins held when the last game session ended.
     */
    public static int getInitialCoins() {
        return PreferenceStore.getNamed(PREF_NAME).getInt(PREF_INITIAL_COINS, 0);
    }

    static void saveInitialCoins() {
        PreferenceStore.getNamed(PREF_NAME).putInt(PREF_INITIAL_COINS, getCoins());
    }

    public static void logEvent(String event, String type) {
        Analytics.logEvent(event, "type", type);
    }

    public static void trackEvent(String event) {
        Analytics.logEvent(event);
    }

    public static void trackEvent(String event, String type) {
        logEvent(event, type);
    }
}
