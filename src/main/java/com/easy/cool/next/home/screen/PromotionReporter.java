package com.easy.cool.next.home.screen;

/**
 * Logs how a game promotion on the desktop ended: the game's type code and whether the user took
 * it up or it was given up.
 */
public class PromotionReporter {

    public static void report(String type, boolean accepted) {
        Analytics.logEvent("Game_Promotion_Finished", "type", String.valueOf(type),
                "result", accepted ? "Accepted" : "GivenUp");
    }
}
