package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

/**
 * The pages swing about a point below the screen, 20 degrees per page.
 */
public class RotationEffect extends TransitionEffect {
    public RotationEffect(LauncherActivity launcher) {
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
        // The pages swing about a point below the screen, 20 degrees per page.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() * 1.5f);
        view.setRotation((isRtl ? 1 : -1) * 20f * currentPagePercent);
    }

    @Override
    public String toString() {
        return "Rotation";
    }
}
