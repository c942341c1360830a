package com.easy.cool.next.home.screen;

/**
 * What the desktop shows when the user comes back to the default page: the gesture guide once,
 * from the second visit on; after that one guide tip per visit, in turn.
 */
public class DefaultPageHints {

    private static final String PREF_GUIDE_SHOWN = "default_page_gesture_guide_shown";

    private static final TipManager.TipType[] TIPS = {
            TipManager.TipType.APP_DRAWER_GUIDE,
            TipManager.TipType.SEARCH_BAR_GUIDE,
            TipManager.TipType.HIDE_APP_GUIDE,
            TipManager.TipType.WEATHER_GUIDE,
    };

    public static boolean shouldShowGuide(LauncherActivity launcher, int visitedCount) {
        return visitedCount >= 2 && !PreferenceStore.getInstance().getBoolean(PREF_GUIDE_SHOWN, false);
    }

    /**
     * The guide tip for this visit; each tip decides itself whether it can show.
     */
    public static TipManager.TipType pickTip(LauncherActivity launcher, int visitedCount) {
        if (visitedCount < 1 || !PreferenceStore.getInstance().getBoolean(PREF_GUIDE_SHOWN, false)) {
            return null;
        }
        return TIPS[visitedCount % TIPS.length];
    }

    public static void showGuide(LauncherActivity launcher) {
        PreferenceStore.getInstance().putBoolean(PREF_GUIDE_SHOWN, true);
        launcher.getGestureGuideTrigger().show();
    }
}
