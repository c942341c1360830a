/*
 * Swings a page around a point far below it while it is swiped, 30 degrees per full page, and
 * clears translation and rotation on reset; in RTL the rotation and horizontal shift are mirrored.
 */
package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

public class WindmillEffect extends TransitionEffect {
    public WindmillEffect(LauncherActivity launcher) {
        super(launcher);
    }
    @Override
    public void resetTransform(View view, TransitionBgView bgView) {
        if (view != null) {
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setRotation(0);
        }
    }
    @Override
    public void applyTransform(View view, TransitionBgView bgView, float currentPagePercent) {
        float baseRotation = 30f;
        // e.g. a percent of 0.5 gives 15 degrees, and the view rotates by -15, or 15 in RTL.
        float currentRotation = currentPagePercent * baseRotation;
        view.setRotation((isRtl ? -1 : 1) * -currentRotation);
        // The translations put the view on an arc of radius 2.3 view heights: at 15 degrees y
        // drops by about 0.034 of that radius, and x shifts by width times percent minus about
        // 0.26 of it.
        float offset = view.getHeight() * 2.3f;
        float cos = (float) Math.cos((float) Math.toRadians(currentRotation));
        float sin = (float) Math.sin((float) Math.toRadians(currentRotation));
        float translateX = getCellWidth() * currentPagePercent - sin * offset;
        float translateY = offset * (1 - cos);
        view.setTranslationX((isRtl ? -1 : 1) * translateX);
        view.setTranslationY(translateY);
    }
    @Override
    public void applyNeighborTransform(View child, TransitionBgView bgView, float offset) {
        float neighborPagePercent = offset + (offset < 0 ? 1 : -1);
        // Same shift as the base method, but a null background view is passed instead of the
        // neighbor's.
        applyTransform(child, null, neighborPagePercent);
    }
    @Override
    public String toString() {
        return "Windmill";
    }
}
