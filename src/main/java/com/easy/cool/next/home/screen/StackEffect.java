package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

/**
 * The page on the left stays put and sinks back while the next one slides over it.
 */
public class StackEffect extends TransitionEffect {
    public StackEffect(LauncherActivity launcher) {
        super(launcher);
    }

    @Override
    public void resetTransform(View view, TransitionBgView bgView) {
        if (view != null) {
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setRotation(0);
            view.setRotationY(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setAlpha(1);
        }
    }

    @Override
    public void applyTransform(View view, TransitionBgView bgView, float currentPagePercent) {
        // The page on the left stays put and sinks back while the page on the right slides over it.
        if (currentPagePercent > 0) {
            view.setTranslationX((isRtl ? -1 : 1) * getCellWidth() * currentPagePercent);
            view.setScaleX(1f - 0.3f * currentPagePercent);
            view.setScaleY(1f - 0.3f * currentPagePercent);
            view.setAlpha(1f - currentPagePercent);
        } else {
            view.setTranslationX(0);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setAlpha(1f);
        }
    }

    @Override
    public String toString() {
        return "Stack";
    }
}
