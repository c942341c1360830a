package com.easy.cool.next.home.screen;

import android.app.Activity;

/**
 * Loads the current theme off the main thread, then runs the callback on the main thread while
 * the activity is still alive.
 */
public class ThemeLoader {

    public static void load(final Activity activity, final Runnable onLoaded) {
        ThreadUtils.execute(() -> {
            AppIconManager.getInstance().getCurrentTheme();
            ThreadUtils.runOnMainThread(() -> {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    onLoaded.run();
                }
            });
        });
    }
}
