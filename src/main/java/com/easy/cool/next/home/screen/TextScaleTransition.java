/*
 * Support-library transition that animates a TextView's scale. Both capture phases store scaleX
 * under one key. createAnimator builds a float animator from the start scale to the end scale and,
 * on each frame, sets both scaleX and scaleY of the end view. Views that are not TextViews,
 * missing values and an unchanged scale produce no animator.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

public class TextScaleTransition extends Transition {
    @Override public void captureStartValues(TransitionValues transitionInfo) {
        captureTextScale(transitionInfo);
    }

    @Override public void captureEndValues(TransitionValues transitionInfo) {
        captureTextScale(transitionInfo);
    }

    private void captureTextScale(TransitionValues transitionInfo) {
        if (!(transitionInfo.view instanceof TextView)) {
            return;
        }
        TextView view = (TextView) transitionInfo.view;
        transitionInfo.values.put(PROPNAME_SCALE, view.getScaleX());
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
            TransitionValues endValues) {
        if (startValues == null
                || endValues == null
                || !(startValues.view instanceof TextView)
                || !(endValues.view instanceof TextView)) {
            return null;
        }
        final TextView endView = (TextView) endValues.view;
        Map<String, Object> start = startValues.values;
        Map<String, Object> end = endValues.values;
        float startValue = 1f;
        float endValue = 1f;
        // A value that was never captured counts as 1, meaning unscaled.
        if (start.get(PROPNAME_SCALE) != null) {
            startValue = (Float) start.get(PROPNAME_SCALE);
        }
        if (end.get(PROPNAME_SCALE) != null) {
            endValue = (Float) end.get(PROPNAME_SCALE);
        }
        // Returning null tells the transition framework there is nothing to animate.
        if (startValue == endValue) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();
                // scaleY follows the animated scaleX, so the animation is always uniform and any
                // captured scaleY is not used.
                endView.setScaleX(value);
                endView.setScaleY(value);
            }
        });
        return animator;
    }

    /**
     * Key under which the captured scaleX is stored in TransitionValues.values.
     */
    private static final String PROPNAME_SCALE = "android:textscale:scale";
}
