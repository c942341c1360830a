package com.easy.cool.next.home.screen;

/**
 * Counts games played in the game center.
 */
public class CenterStats {

    public static void report() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putInt("game_center_play_count", prefs.getInt("game_center_play_count", 0) + 1);
    }
}
