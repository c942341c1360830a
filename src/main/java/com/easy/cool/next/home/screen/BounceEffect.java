package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

/**
 * The pages hop up as they pass half a page.
 */
public class BounceEffect extends TransitionEffect {
    public BounceEffect(LauncherActivity launcher) {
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
        // The pages hop up by a tenth of their height at half a page.
        view.setTranslationY((float) (-view.getHeight() * 0.1f * Math.sin(Math.PI * Math.abs(currentPagePercent))));
    }

    @Override
    public String toString() {
        return "Bounce";
    }
}
