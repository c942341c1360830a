package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

/**
 * The leaving page is squeezed toward its outer edge as the next one pushes in.
 */
public class ExtrusionEffect extends TransitionEffect {
    public ExtrusionEffect(LauncherActivity launcher) {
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
        // The leaving page is squeezed toward its outer edge as the next one pushes in.
        float p = Math.min(1f, Math.abs(currentPagePercent));
        view.setPivotX(currentPagePercent < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() / 2f);
        view.setScaleX(1f - p);
    }

    @Override
    public String toString() {
        return "Extrusion";
    }
}
