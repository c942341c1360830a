package com.easy.cool.next.home.screen;

/**
 * Usage events of the emoji feature.
 */
public class EmojiStats {

    /** The emoji promotion was removed from the desktop. */
    public static void recordPromoRemoved() {
        Analytics.logEvent("Emoji_Promo_Removed");
    }
}
