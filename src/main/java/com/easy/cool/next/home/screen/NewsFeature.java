package com.easy.cool.next.home.screen;

/**
 * The news feature switch, turned on or off from the remote config once the launcher is the
 * default home.
 */
public class NewsFeature {

    private static final String PREF_ENABLED = "news_feature_enabled";

    public static void setEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean(PREF_ENABLED, enabled);
    }

    public static boolean isEnabled() {
        return PreferenceStore.getInstance().getBoolean(PREF_ENABLED, false);
    }
}
