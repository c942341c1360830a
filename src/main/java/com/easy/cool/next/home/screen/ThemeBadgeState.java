package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Which icon theme the launcher has applied, kept in the preferences, and which theme packages
 * may be applied at all.
 */
public class ThemeBadgeState {
    private static final String PREF_KEY_CURRENT_THEME = "current_theme_package";

    /**
     * The package of the applied theme; this app's own package for the built-in theme.
     */
    public static String getCurrentTheme() {
        return PreferenceStore.getInstance().getString(PREF_KEY_CURRENT_THEME,
                HomeApplication.getAppContext().getPackageName());
    }

    /**
     * The component key of the built-in theme's launcher entry (this app's own icon), empty when
     * it has none.
     */
    public static String getDefault() {
        Context context = HomeApplication.getAppContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null || launch.getComponent() == null ? "" : launch.getComponent().flattenToString();
    }

    public static void setCurrentTheme(String packageName) {
        PreferenceStore.getInstance().putString(PREF_KEY_CURRENT_THEME, packageName);
    }

    /**
     * Forgets the applied theme, so the built-in theme counts as current until one is set.
     */
    public static void reset() {
        PreferenceStore.getInstance().remove(PREF_KEY_CURRENT_THEME);
    }

    /**
     * The daily theme badge the config asks for: type 1 is the "+1" badge.
     */
    public static boolean isBadgeOne() {
        return LocalConfig.getInt(0, "Application", "Themes", "DailyBadgeType") == 1;
    }

    /**
     * Type 2 is the plain dot badge; any other type puts no daily badge on the theme icon.
     */
    public static boolean isBadgeTwo() {
        return LocalConfig.getInt(0, "Application", "Themes", "DailyBadgeType") == 2;
    }

    /**
     * A theme package may be applied when the "Themes" / "OnlineDescriptions" config list
     * describes it.
     */
    public static boolean isThemeAvailable(String packageName) {
        List descriptions = LocalConfig.getList(new String[] {"Themes", "OnlineDescriptions"});
        return ThemeInfo.create(packageName, descriptions).isUpdatable();
    }
}
