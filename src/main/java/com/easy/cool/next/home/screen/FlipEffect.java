package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

/**
 * The page stays in place and turns over; past half a page the next one shows.
 */
public class FlipEffect extends TransitionEffect {
    public FlipEffect(LauncherActivity launcher) {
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
        // The page stays in place and turns over; past half a page only the other side shows.
        float p = Math.abs(currentPagePercent);
        view.setCameraDistance(view.getWidth() * 8f);
        view.setTranslationX((isRtl ? -1 : 1) * getCellWidth() * currentPagePercent);
        view.setRotationY((isRtl ? 1 : -1) * 180f * currentPagePercent);
        view.setAlpha(p < 0.5f ? 1f : 0f);
    }

    @Override
    public String toString() {
        return "Flip";
    }
}
