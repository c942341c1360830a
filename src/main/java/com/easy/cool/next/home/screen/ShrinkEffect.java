package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

/**
 * The default effect: the pages shrink and dim as they move.
 */
public class ShrinkEffect extends TransitionEffect {
    public ShrinkEffect(LauncherActivity launcher) {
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
        // The pages shrink to 80% and dim to half toward half a page apart.
        float p = Math.min(1f, Math.abs(currentPagePercent));
        view.setScaleX(1f - 0.2f * p);
        view.setScaleY(1f - 0.2f * p);
        view.setAlpha(1f - 0.5f * p);
    }

    @Override
    public String toString() {
        return "Shrink";
    }
}
