/*
 * Builds translation animators for a view that can pick up where an interrupted one stopped. A
 * screen position stored as a tag on the transition view overrides the requested start. The
 * listener takes and clears that tag when it is created and stores a new one on cancel. On end or
 * pause it sets the translation back to the value it had before the animation.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

public class ViewTranslations {

    public static Animator createTranslationAnimator(View view, TransitionInfo transitionInfo,
                                                     int globalPositionX, int globalPositionY, float startX, float startY, float endX, float endY, TimeInterpolator timeInterpolator) {
        float translationX = view.getTranslationX();
        float translationY = view.getTranslationY();
        // Resume from the position stored by an interrupted translation, if any
        final int[] savedPosition = (int[]) transitionInfo.view.getTag(TransitionR.id.transition_position);
        if (savedPosition != null) {
            // The saved value is a screen position, so subtracting the view's global position and
            // adding its current translation turns it into a translation; for example saved 300,
            // global 250 and translation 10 give startX 60.
            startX = savedPosition[0] - globalPositionX + translationX;
            startY = savedPosition[1] - globalPositionY + translationY;
        }
        // offsetX is the screen position the view has at startX; with global 250, startX 60 and
        // translation 10 it is 250 + 50 = 300.
        final int offsetX = globalPositionX + Math.round(startX - translationX);
        final int offsetY = globalPositionY + Math.round(startY - translationY);
        view.setTranslationX(startX);
        view.setTranslationY(startY);
        Animator animator = null;
        // Equal start and end points yield a null animator, although the view has still been moved
        // to the start.
        if (startX != endX || startY != endY) {
            final TranslationListener translationListener = new TranslationListener(view, transitionInfo.view, offsetX, offsetY, translationX, translationY);
            animator =
                    ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY));
            animator.addListener(translationListener);
            AnimatorHelper.attachListener(animator, translationListener);
            animator.setInterpolator(timeInterpolator);
        }
        return animator;
    }

    static class TranslationListener extends AnimatorListenerAdapter {

        private int[] savedPosition;
        /**
         * endX and endY receive the view's translation from before the animation, so end and pause
         * put the view back to that value, not to the animation's target.
         */
        private final float endX;
        private final float endY;
        private final int offsetX;
        private final int offsetY;
        private final View transitionView;
        private final View view;
        private float pausedX;
        private float pausedY;

        private TranslationListener(View view, View transitionView, int positionX, int positionY, float endX, float endY) {
            this.view = view;
            this.transitionView = transitionView;
            // The translation has already been set to startX, so it is subtracted here: in the
            // example above, 300 minus 60 gives 240, the screen position at zero translation.
            this.offsetX = positionX - Math.round(this.view.getTranslationX());
            this.offsetY = positionY - Math.round(this.view.getTranslationY());
            this.endX = endX;
            this.endY = endY;
            this.savedPosition = (int[]) transitionView.getTag(TransitionR.id.transition_position);
            if (this.savedPosition != null) {
                transitionView.setTag(TransitionR.id.transition_position, null);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            if (savedPosition == null) {
                savedPosition = new int[2];
            }
            // Offset plus current translation is the screen position reached at cancel time, which
            // the next createTranslationAnimator call reads back as its start.
            savedPosition[0] = Math.round(offsetX + view.getTranslationX());
            savedPosition[1] = Math.round(offsetY + view.getTranslationY());
            transitionView.setTag(TransitionR.id.transition_position, savedPosition);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            view.setTranslationX(endX);
            view.setTranslationY(endY);
        }

        @Override
        public void onAnimationPause(Animator animator) {
            pausedX = view.getTranslationX();
            pausedY = view.getTranslationY();
            view.setTranslationX(endX);
            view.setTranslationY(endY);
        }

        @Override
        public void onAnimationResume(Animator animator) {
            view.setTranslationX(pausedX);
            view.setTranslationY(pausedY);
        }
    }
}
