/*
 * Builds solid rounded-rectangle backgrounds with an optional stroke and optional press feedback.
 * Every public overload ends up in the eight-argument createDrawable. There a GradientDrawable
 * gets the fill, a uniform radius or per-corner radii, and a stroke. When needRipple is set, the
 * result is wrapped in a RippleDrawable on API 21 and up, or in a PressedColorDrawable below that.
 */
package com.easy.cool.next.home.screen;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

public class DrawableFactory {
    public static Drawable create(int color, float radius, boolean needRipple) {
        // The pressed color comes from the ripple color resource, so on API 21+ the ripple uses
        // that tint; rippleSupported is false, so below 21 the one-argument PressedColorDrawable
        // is used.
        return create(color, HomeApplication.getAppContext().getResources().getColor(R.color.ripples_ripple_color), radius, false, needRipple);
    }

    public static Drawable create(int color, int pressedColor, float radius, boolean rippleSupported, boolean needRipple) {
        return createDrawable(color, pressedColor, radius, null, rippleSupported, needRipple);
    }

    public static Drawable create(int color, int pressedColor, int strokeWidth, int strokeColor, float radius, boolean pressedStateSupported, boolean needRipple) {
        return createDrawable(color, pressedColor, strokeWidth, strokeColor, radius, null, pressedStateSupported, needRipple);
    }

    public static Drawable create(int color, int pressedColor, float radiusLeftTop, float radiusRightTop, float radiusRightBottom, float radiusLeftBottom, boolean pressedStateSupported, boolean needRipple) {
        // GradientDrawable takes eight values, an x and a y radius per corner, clockwise from
        // top-left; repeating each radius gives circular corners.
        return createDrawable(color, pressedColor, 0.0f, new float[]{radiusLeftTop, radiusLeftTop, radiusRightTop, radiusRightTop, radiusRightBottom, radiusRightBottom, radiusLeftBottom, radiusLeftBottom}, pressedStateSupported, needRipple);
    }

    private static Drawable createDrawable(int color, int pressedColor, int strokeWidth, int strokeColor, float radius, float[] radii, boolean pressedStateSupported, boolean needRipple) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        Drawable drawable = gradientDrawable;
        gradientDrawable.setColor(color);
        // Zero means no uniform radius; the four-corner overload passes 0.0f and relies on radii
        // instead.
        if (radius != 0.0f) {
            gradientDrawable.setCornerRadius(radius);
        }
        // Called after setCornerRadius, so when both are given the per-corner radii apply.
        if (radii != null) {
            gradientDrawable.setCornerRadii(radii);
        }
        // A rectangle is the only shape that honors corner radii.
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // A width of zero or less draws no border, and strokeColor is then ignored.
        if (strokeWidth > 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }
        if (needRipple) {
            if (Build.VERSION.SDK_INT >= 21) {
                // The mask is null, so the ripple is bounded by the rounded gradient content.
                drawable = new RippleDrawable(ColorStateList.valueOf(pressedColor), drawable, null);
            } else if (pressedStateSupported) {
                drawable = new PressedColorDrawable(drawable, pressedColor);
            } else {
                // Below API 21 without pressed-state support, pressedColor is dropped.
                drawable = new PressedColorDrawable(drawable);
            }
        }
        return drawable;
    }

    private static Drawable createDrawable(int color, int pressedColor, float radius, float[] radii, boolean pressedStateSupported, boolean needRipple) {
        // Width 0 and color 0 mean no stroke, because of the strokeWidth > 0 check.
        return createDrawable(color, pressedColor, 0, 0, radius, radii, pressedStateSupported, needRipple);
    }
}
