package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Gives callers one place to start and cancel animators. Implementations decide how each call is
 * carried out.
 */
interface AnimationController{
    /**
     * Start the animation without an animation listener.
     */
    void start(Animator animator);

    /**
     * Start the animation with an animation listener.
     */
    void start(Animator animator, AnimatorListenerAdapter animatorListener);

    /**
     * Cancel the animation.
     */
    void cancel(Animator animator);

    void addPauseListener(Animator animator, AnimatorListenerAdapter listenerAdapter);

    void pause(Animator animator);

    void resume(Animator animator);
}
