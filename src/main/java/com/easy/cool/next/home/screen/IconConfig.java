package com.easy.cool.next.home.screen;

/**
 * How a shortcut's icon is drawn; the desktop uses one shared default.
 */
public class IconConfig {
    private static final IconConfig DEFAULT = new IconConfig();

    public static IconConfig getDefault() {
        return DEFAULT;
    }
}
