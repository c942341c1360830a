package com.easy.cool.next.home.screen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Draws the eye to a desktop icon: a short bounce that invites a tap.
 */
public class TutorialHelper {

    public static void playInvitationAnimation(View view, long startDelay) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 0.9f, 1.05f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 0.9f, 1.05f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(800);
        set.setStartDelay(startDelay);
        set.start();
    }

    /**
     * The selling-point icon bounces twice.
     */
    public static void showTutorial(View view) {
        playInvitationAnimation(view, 0);
        playInvitationAnimation(view, 1000);
    }

    public static void showTip(View view) {
        playInvitationAnimation(view, 500);
    }
}
