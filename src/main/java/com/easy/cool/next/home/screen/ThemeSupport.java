/*
 * Builds a ThemeInfo from the local config's Themes/OnlineDescriptions list; a theme is available
 * if it is installed or updatable.
 */
package com.easy.cool.next.home.screen;

public class ThemeSupport {

    public static boolean isAvailable(String theme) {
        ThemeInfo config = getConfig(theme);
        return config.isInstalled() || config.isUpdatable();
    }

    public static ThemeInfo getConfig(String theme) {
        return ThemeInfo.create(theme, LocalConfig.getList(new String[]{"Themes", "OnlineDescriptions"}));
    }
}
