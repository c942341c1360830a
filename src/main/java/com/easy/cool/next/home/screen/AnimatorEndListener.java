package com.easy.cool.next.home.screen;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks all default to no-ops; callers override the ones they need,
 * mostly onAnimationEnd.
 */
public abstract class AnimatorEndListener extends AnimatorListenerAdapter {
}
