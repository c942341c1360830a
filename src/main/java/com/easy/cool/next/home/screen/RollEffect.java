package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

/**
 * The pages roll about their bottom corners, a quarter turn per page.
 */
public class RollEffect extends TransitionEffect {
    public RollEffect(LauncherActivity launcher) {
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
        // The pages roll about their bottom corners: a quarter turn per page.
        view.setPivotX(currentPagePercent < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight());
        view.setRotation((isRtl ? 1 : -1) * 90f * currentPagePercent);
    }

    @Override
    public String toString() {
        return "Roll";
    }
}
