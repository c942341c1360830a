package com.easy.cool.next.home.screen;

/**
 * Asks the game lists to load afresh: the minus-one games card takes a new set of games the next
 * time it shows, instead of waiting for the next day.
 */
public class GameCenterUpdater {

    public static void update() {
        PreferenceStore.getInstance().putLong("minus_one_game_card_last_update_time", 0L);
    }
}
