package com.easy.cool.next.home.screen;

/**
 * Records the set-as-default guide screens: how many times a guide was shown (the count the
 * alerts report as "times"), and which guide was clicked or dismissed.
 */
public class GuideTracker {

    static final String PREF_SHOW_TIMES = "set_as_default_push_guide_show_times";

    /**
     * guideId is empty for the fixed-text guide.
     */
    public static void recordShown(String guideId) {
        int times = PreferenceStore.getInstance().increment(PREF_SHOW_TIMES);
        Analytics.logEvent("SetAsHome_Guide_Shown", "id", guideId, "times", String.valueOf(times));
    }

    /**
     * param names what was clicked, "image" or "button"; empty for the fixed-text guide.
     */
    public static void recordClick(String guideId, String param) {
        Analytics.logEvent("SetAsHome_Guide_Clicked", "id", guideId, "type", param);
    }

    public static void recordDismiss(String guideId) {
        Analytics.logEvent("SetAsHome_Guide_Dismissed", "id", guideId);
    }
}
