package com.easy.cool.next.home.screen;

import java.util.List;

/**
 * The hidden apps (flattened component names, pref "hide_apps_components"), the hash of the
 * pattern that guards them (pref "hide_apps_pattern_hash") and the salt of that hash.
 */
public class HideAppsPrefs {
    /** Put before the pattern digits when hashing them. */
    public static final String SALT = "hide_apps_pattern:";

    static final String PREF_HIDDEN_COMPONENTS = "hide_apps_components";
    static final String PREF_PATTERN_HASH = "hide_apps_pattern_hash";

    /** Empty until a pattern is set up. */
    public static String getPatternHash() {
        return PreferenceStore.getInstance().getString(PREF_PATTERN_HASH, "");
    }

    public static void setPatternHash(String hash) {
        PreferenceStore.getInstance().putString(PREF_PATTERN_HASH, hash);
    }

    public static List<String> getHiddenComponents() {
        return PreferenceStore.getInstance().getStringList(PREF_HIDDEN_COMPONENTS);
    }

    public static void setHidden(String component, boolean hidden) {
        List<String> list = getHiddenComponents();
        boolean changed = hidden ? !list.contains(component) && list.add(component) : list.remove(component);
        if (changed) {
            PreferenceStore.getInstance().putStringList(PREF_HIDDEN_COMPONENTS, list);
        }
    }

    /** An uninstalled app is no longer hidden: it leaves the list. */
    public static void markUninstalled(String component) {
        setHidden(component, false);
    }
}
