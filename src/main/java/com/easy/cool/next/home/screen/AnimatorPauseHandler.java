/*
 * Adds no behaviour of its own. It extends the legacy controller and answers the controller
 * interface's pause calls with the framework's native pause support, keeping no state between
 * calls.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Forwards pause listener, pause and resume calls directly to the animator.
 */
class AnimatorPauseHandler extends LegacyAnimationController implements AnimationController {

    @Override
    public void addPauseListener(Animator animator, AnimatorListenerAdapter listenerAdapter) {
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
