package com.easy.cool.next.home.screen;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * Bezier curve interpolators.
 */
public class InterpolatorFactory {

    /**
     * Quadratic bezier from (0, 0) to (1, 1) with one control point.
     */
    public static Interpolator create(float controlX, float controlY) {
        return PathInterpolatorCompat.create(controlX, controlY);
    }

    /**
     * Cubic bezier from (0, 0) to (1, 1) with two control points, as in CSS cubic-bezier().
     */
    public static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return PathInterpolatorCompat.create(controlX1, controlY1, controlX2, controlY2);
    }
}
