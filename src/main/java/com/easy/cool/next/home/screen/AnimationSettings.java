package com.easy.cool.next.home.screen;

import android.app.ActivityManager;
import android.content.Context;

/**
 * How much animation the device can afford, worked out once at start: 1 on a low-RAM device, 2 on
 * one with fewer than four cores, 3 (every animation) otherwise.
 */
public class AnimationSettings {
    private static int level;

    public static void init(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.isLowRamDevice()) {
            level = 1;
        } else if (Runtime.getRuntime().availableProcessors() < 4) {
            level = 2;
        } else {
            level = 3;
        }
    }

    public static int getLevel() {
        if (level == 0) {
            init(HomeApplication.getAppContext());
        }
        return level;
    }
}
