/*
 * Picks ToolKit when the context is a LauncherActivity, and Settings for any other context.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;

public enum ScreenType {
    ToolKit,
    Settings;

    public static ScreenType fromContext(Context context) {
        return context instanceof LauncherActivity ? ToolKit : Settings;
    }
}
