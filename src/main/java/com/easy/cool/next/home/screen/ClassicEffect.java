package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

/**
 * The plain slide: the pages move with the finger while the light behind them follows the swipe.
 */
public class ClassicEffect extends TransitionEffect {
    public ClassicEffect(LauncherActivity launcher) {
        super(launcher);
    }

    @Override
    public void resetTransform(View view, TransitionBgView bgView) {
        if (view != null) {
            view.setTranslationX(0);
        }
        if (bgView != null) {
            bgView.setProgress(0);
        }
    }

    @Override
    public void applyTransform(View view, TransitionBgView bgView, float currentPagePercent) {
        // The page slides with the finger; only the light behind it follows the swipe.
        if (bgView != null) {
            bgView.setProgress(currentPagePercent);
        }
    }

    @Override
    public String toString() {
        return "Classic";
    }
}
