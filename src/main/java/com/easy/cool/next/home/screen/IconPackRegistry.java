package com.easy.cool.next.home.screen;

import android.content.ComponentName;

/**
 * Per-component icon choices of the launcher: the online icon a feature shortcut shows, kept in
 * the preferences under the flattened component name.
 */
public class IconPackRegistry {
    private static final String PREF_KEY_FEATURE_ICON_PREFIX = "feature_icon_url_";

    /**
     * Records the icon address for the component; the icon cache loads it the next time the
     * component's icon is drawn.
     */
    public void setFeatureIcon(ComponentName component, String url) {
        PreferenceStore.getInstance().putString(PREF_KEY_FEATURE_ICON_PREFIX + component.flattenToString(), url);
    }

    /**
     * The icon address recorded for the component, or null.
     */
    public String getFeatureIcon(ComponentName component) {
        return PreferenceStore.getInstance().getString(PREF_KEY_FEATURE_ICON_PREFIX + component.flattenToString(), null);
    }
}
