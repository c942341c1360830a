package com.easy.cool.next.home.screen;

import android.content.ComponentName;

import java.util.Set;

/**
 * Per-component icon choices of the launcher: the online icon a feature shortcut shows, kept in
 * the preferences under the flattened component name.
 */
public class IconPackRegistry {
    private static final String PREF_KEY_FEATURE_ICON_PREFIX = "feature_icon_url_";
    private static final String PREF_KEY_ICON_PACK_PREFIX = "icon_pack_enabled_";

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

    /**
     * Records, for the user's components, which ones take their icon from the launcher's icon pack
     * (enabled) and which keep the system icon (disabled).
     */
    public void applyIconPackSettings(Set<ComponentName> enabled, Set<ComponentName> disabled, UserHandle user) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        for (ComponentName component : enabled) {
            prefs.putBoolean(getIconPackKey(component, user), true);
        }
        for (ComponentName component : disabled) {
            prefs.putBoolean(getIconPackKey(component, user), false);
        }
    }

    private static String getIconPackKey(ComponentName component, UserHandle user) {
        return PREF_KEY_ICON_PACK_PREFIX + (user == null ? "" : user + "_") + component.flattenToString();
    }
}
