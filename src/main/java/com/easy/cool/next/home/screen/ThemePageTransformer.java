package com.easy.cool.next.home.screen;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Carousel pages: the centred one full size, its neighbours smaller and dimmer.
 */
public class ThemePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
