package com.easy.cool.next.home.screen;

/**
 * Whether a house-ad page was opened from the house-ad view (ad mode) rather than from another
 * screen; the page's own ads are shown for placements named after the mode.
 */
public class AdModeUtils {
    /**
     * FeastActivity.start's "from" for a click in the house-ad view.
     */
    public static final int SOURCE_AD_VIEW = 1;

    public static boolean isAdMode(int source) {
        return source == SOURCE_AD_VIEW;
    }
}
