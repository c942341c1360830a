package com.easy.cool.next.home.screen;

/**
 * Sets up the emoji store in its own process (":emoji"): the emoji cache, which makes the folder
 * the emoji downloads go to.
 */
public class EmojiLibrary {

    public static void init() {
        EmojiCache.getInstance();
    }
}
