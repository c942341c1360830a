package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

/**
 * The pages ride a wave as they pass.
 */
public class WaveEffect extends TransitionEffect {
    private final int mode;

    /** mode 0 waves the pages up, any other mode down. */
    public WaveEffect(LauncherActivity launcher, int mode) {
        super(launcher);
        this.mode = mode;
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
        // The pages ride a wave: up (mode 0) or down by a tenth of their height at half a page,
        // shrinking a little on the crest.
        float wave = (float) Math.sin(Math.PI * Math.abs(currentPagePercent));
        view.setTranslationY((mode == 0 ? -1 : 1) * view.getHeight() * 0.1f * wave);
        view.setScaleX(1f - 0.1f * wave);
        view.setScaleY(1f - 0.1f * wave);
    }

    @Override
    public String toString() {
        return "Wave";
    }
}
