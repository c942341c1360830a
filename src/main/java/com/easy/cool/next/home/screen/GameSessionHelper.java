package com.easy.cool.next.home.screen;

/**
 * Game session bookkeeping: ending a session makes the current coins the baseline that the next
 * session compares against.
 */
public class GameSessionHelper {

    public static void endSession() {
        LuckyDrawConfig.saveInitialCoins();
    }
}
