package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * An animator of a view's alpha and translation that can run in an AnimatorSet. The start values
 * are read from the view when it starts; withLayer draws the view on a hardware layer meanwhile.
 */
public class ViewAnimator extends ValueAnimator {
    private final View view;
    private boolean animateAlpha;
    private boolean animateTranslationY;
    private float alphaTo;
    private float translationYTo;
    private float alphaFrom;
    private float translationYFrom;
    private boolean withLayer;
    private int previousLayerType;

    public ViewAnimator(View view) {
        this.view = view;
        setFloatValues(0f, 1f);
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                alphaFrom = ViewAnimator.this.view.getAlpha();
                translationYFrom = ViewAnimator.this.view.getTranslationY();
                if (withLayer) {
                    previousLayerType = ViewAnimator.this.view.getLayerType();
                    ViewAnimator.this.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (withLayer) {
                    ViewAnimator.this.view.setLayerType(previousLayerType, null);
                }
            }
        });
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = animation.getAnimatedFraction();
                if (animateAlpha) {
                    ViewAnimator.this.view.setAlpha(alphaFrom + (alphaTo - alphaFrom) * t);
                }
                if (animateTranslationY) {
                    ViewAnimator.this.view.setTranslationY(translationYFrom + (translationYTo - translationYFrom) * t);
                }
            }
        });
    }

    public ViewAnimator alpha(float value) {
        animateAlpha = true;
        alphaTo = value;
        return this;
    }

    public ViewAnimator translationY(float value) {
        animateTranslationY = true;
        translationYTo = value;
        return this;
    }

    public ViewAnimator withLayer() {
        withLayer = true;
        return this;
    }
}
