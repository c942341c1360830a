package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Forwards every call directly to the animator.
 */
class AnimatorPauseHandler implements AnimationController {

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
        // Animator pause listeners, pause and resume need API level 19 or later.
        animator.addPauseListener(listenerAdapter);
    }

    @Override
    public void pause(Animator animator) {
        animator.pause();
    }

    @Override
    public void resume(Animator animator) {
        animator.resume();
    }
}
