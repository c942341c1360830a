package com.easy.cool.next.home.screen;

/**
 * Usage events of the emoji feature.
 */
public class EmojiStats {

    /** The emoji promotion was removed from the desktop. */
    public static void recordPromoRemoved() {
        Analytics.logEvent("Emoji_Promo_Removed");
    }

    /** The emoji home screen was opened. */
    public static void logPageOpen() {
        Analytics.logEvent("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Page_Open");
    }

    /** A tab page of the emoji home screen was seen. */
    public static void logPageViewed() {
        Analytics.logEvent("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Tab_PageViewed");
    }

    /** The user swiped to the next tab. */
    public static void logSlideLeft() {
        Analytics.logEvent("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Tab_Slideleft");
    }

    /** The user swiped back or jumped to another tab. */
    public static void logSlideRight() {
        Analytics.logEvent("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Tab_Slideright");
    }
}
