package com.easy.cool.next.home.screen;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * This evaluator can be used to perform type interpolation between <code>Rect</code> values.
 */
public class RectEvaluator implements TypeEvaluator {
    /**
     * When set, every evaluation writes into this one Rect and returns it. A caller that keeps a
     * result must copy it before the next evaluation.
     */
    private Rect reusableRect;

    /**
     * Creates an evaluator that returns a new Rect on each evaluation.
     */
    public RectEvaluator() {
    }

    public RectEvaluator(Rect reusableRect) {
        this.reusableRect = reusableRect;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Rect instances; any other type throws ClassCastException.
        return interpolate(fraction, (Rect) startValue, (Rect) endValue);
    }

    /**
     * This function returns the result of linearly interpolating the start and
     * end {@code Rect} values, with {@code fraction} representing the proportion
     * between the two values. The calculation is a simple parametric calculation on each of
     * the four coordinates, using the following formula:
     *
     * <pre>
     * result = x0 + (x1 - x0) * fraction
     * </pre>
     *
     * @param fraction The proportion between the start and end values
     * @param startValue Rect holding the start coordinates
     * @param endValue Rect holding the end coordinates
     * @return A {@code Rect} whose members store the result of the interpolation
     */
    public Rect interpolate(float fraction, Rect startValue, Rect endValue) {
        // Each coordinate is truncated toward zero. Left 0→10 at 0.25 gives 2, and left 10→0 at
        // 0.25 gives 8. Fractions outside 0..1 extrapolate past the end values.
        int left = startValue.left + (int) ((endValue.left - startValue.left) * fraction);
        int top = startValue.top + (int) ((endValue.top - startValue.top) * fraction);
        int right = startValue.right + (int) ((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction);
        Rect r;
        if (reusableRect == null) {
            r = new Rect(left, top, right, bottom);
        } else {
            r = reusableRect;
            r.set(left, top, right, bottom);
        }
        return r;
    }
}
