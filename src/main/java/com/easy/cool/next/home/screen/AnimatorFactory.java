package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Builds animators and remembers the running ones, so that cancelAll() can stop them all when the
 * launcher is destroyed.
 */
public class AnimatorFactory {

    public static final TimeInterpolator accelerateInterpolator = new AccelerateInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final TimeInterpolator STANDARD_INTERPOLATOR = new FastOutSlowInInterpolator();
    public static final TimeInterpolator EXPAND_INTERPOLATOR = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator COLLAPSE_INTERPOLATOR = new FastOutLinearInInterpolator();

    private static final WeakHashMap<Animator, Object> runningAnimators = new WeakHashMap<>();

    private static final Animator.AnimatorListener trackingListener = new AnimatorEndListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            runningAnimators.put(animation, null);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            runningAnimators.remove(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            runningAnimators.remove(animation);
        }
    };

    private static <T extends Animator> T track(T animator) {
        animator.addListener(trackingListener);
        return animator;
    }

    /**
     * Cancels every animator built here that is still running.
     */
    public static void cancelAll() {
        for (Animator animator : new ArrayList<>(runningAnimators.keySet())) {
            if (animator.isStarted()) {
                animator.cancel();
            }
            runningAnimators.remove(animator);
        }
    }

    public static AnimatorSet createAnimatorSet() {
        return track(new AnimatorSet());
    }

    public static ValueAnimator ofFloat(float... values) {
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(values);
        return track(animator);
    }

    /**
     * A plain value animator; the view is the one its update listener changes.
     */
    public static ValueAnimator ofFloat(View target, float... values) {
        return ofFloat(values);
    }

    public static ObjectAnimator ofFloat(View target, String propertyName, float... values) {
        return track(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public static ObjectAnimator ofPropertyValuesHolder(View target, PropertyValuesHolder... values) {
        return track(ObjectAnimator.ofPropertyValuesHolder(target, values));
    }

    public static void addTargets(Animator animator, View target) {
        animator.setTarget(target);
    }

    /**
     * Pops a newly bound icon in: fades and scales it up from nothing with a slight overshoot,
     * staggered by its index.
     */
    public static ValueAnimator createBounceAnimation(View view, int index) {
        ValueAnimator animator = ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f));
        animator.setDuration(450L);
        animator.setStartDelay(index * 85L);
        animator.setInterpolator(new OvershootInterpolator(1.3f));
        return animator;
    }

    /**
     * One pulse of the boost icon: it grows by a fifth and settles back.
     */
    public static Animator createBoostAnimator(View view) {
        Animator animator = ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f));
        animator.setDuration(600L);
        animator.setInterpolator(STANDARD_INTERPOLATOR);
        return animator;
    }
}
