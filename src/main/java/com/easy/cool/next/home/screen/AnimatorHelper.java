/*
 * Routes animator start, pause and cancel calls through one controller picked once when the class
 * loads: AnimatorPauseHandler on KitKat or newer, LegacyAnimationController on older releases.
 * Each static method passes its arguments to that shared controller.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;

public class AnimatorHelper {

    private static AnimationController controller;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            controller = new AnimatorPauseHandler();
        } else {
            controller = new LegacyAnimationController();
        }
    }

    public static void startAnimation(Animator animator, AnimatorListenerAdapter listener) {
        controller.start(animator, listener);
    }

    public static void pauseAnimation(Animator animator) {
        controller.pause(animator);
    }

    public static void cancelAnimation(Animator animator) {
        controller.cancel(animator);
    }
}
