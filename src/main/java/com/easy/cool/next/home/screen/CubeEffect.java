package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

/**
 * The pages turn like the faces of a cube about the edge they share.
 */
public class CubeEffect extends TransitionEffect {
    public CubeEffect(LauncherActivity launcher) {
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
        // The pages turn like the faces of a cube, about the edge they share.
        float angle = 90f * currentPagePercent;
        view.setCameraDistance(view.getWidth() * 8f);
        view.setPivotX(currentPagePercent < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() / 2f);
        view.setRotationY((isRtl ? 1 : -1) * angle);
    }

    @Override
    public String toString() {
        return "Cube";
    }
}
