package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

/**
 * The leaving page turns about its left edge like a book page over the coming page.
 */
public class PageEffect extends TransitionEffect {
    public PageEffect(LauncherActivity launcher) {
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
        // The leaving page turns about its left edge like a book page; the coming page lies still
        // under it.
        view.setCameraDistance(view.getWidth() * 8f);
        if (currentPagePercent > 0) {
            view.setPivotX(0);
            view.setPivotY(view.getHeight() / 2f);
            view.setRotationY((isRtl ? 1 : -1) * 90f * currentPagePercent);
            view.setTranslationX(0);
        } else {
            view.setRotationY(0);
            view.setTranslationX((isRtl ? -1 : 1) * getCellWidth() * currentPagePercent);
        }
    }

    @Override
    public String toString() {
        return "Page";
    }
}
