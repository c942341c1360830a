package com.easy.cool.next.home.screen;

import android.view.HapticFeedbackConstants;

/**
 * Feedback while an item is dragged on the desktop: a haptic tick at the start, and the screen
 * kept on until the drop.
 */
public class DragEffects {

    public static void onDragStarted(LauncherActivity launcher) {
        launcher.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        launcher.getWindow().getDecorView().setKeepScreenOn(true);
    }

    public static void onDragEnded(LauncherActivity launcher) {
        launcher.getWindow().getDecorView().setKeepScreenOn(false);
    }
}
