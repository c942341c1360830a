package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * Reads the desktop's icon settings (icon size, label size, label colour) into memory off the main
 * thread at process start, so the desktop's first layout does not wait on the preferences.
 */
public class DesktopSettings {

    public static void init(Context context) {
        IconSettings.getIconSize();
        IconSettings.getFontSize();
        IconSettings.getFontColor();
    }
}
