package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * The launcher window's system bars: transparent over the wallpaper, darkened while the screen
 * manager covers the desktop.
 */
public class WindowStyleHelper {

    private static final int OVERLAY_COLOR = 0x66000000;

    public static void applyOverlay(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(OVERLAY_COLOR);
        window.setNavigationBarColor(OVERLAY_COLOR);
    }

    public static void restore(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
