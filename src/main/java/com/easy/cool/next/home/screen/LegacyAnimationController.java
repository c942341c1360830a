package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Before API 19 an animator can't pause: it starts and cancels, and pause listeners, pause and
 * resume do nothing.
 */
class LegacyAnimationController implements AnimationController {

    @Override
    public void start(Animator animator) {
        animator.start();
    }

    @Override
    public void start(Animator animator, AnimatorListenerAdapter animatorListener) {
        animator.addListener(animatorListener);
        animator.start();
    }

    @Override
    public void cancel(Animator animator) {
        animator.cancel();
    }

    @Override
    public void addPauseListener(Animator animator, AnimatorListenerAdapter listenerAdapter) {
    }

    @Override
    public void pause(Animator animator) {
    }

    @Override
    public void resume(Animator animator) {
    }
}
