package com.easy.cool.next.home.screen;

/**
 * Names of the launcher's themes.
 */
public class ThemeConstants {

    /**
     * The built-in theme, which is current until the user applies another: the app's own package.
     */
    public static final String CURRENT_THEME = "com.easy.cool.next.home.screen";
}
