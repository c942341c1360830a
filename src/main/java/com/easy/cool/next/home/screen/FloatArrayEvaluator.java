/*
 * Interpolates float arrays for an animator. Each element moves in a straight line from its start
 * value to its end value.
 */
package com.easy.cool.next.home.screen;

import android.animation.TypeEvaluator;

public class FloatArrayEvaluator implements TypeEvaluator<float[]> {

    private float[] mArray;

    public FloatArrayEvaluator(float[] reuseArray) {
        mArray = reuseArray;
    }

    @Override
    public float[] evaluate(float fraction, float[] floats, float[] t1) {
        // With a reuse array, every call overwrites and returns that same array, and its length
        // sets how many elements are read.
        float[] interpolated = mArray;
        if (interpolated == null) {
            interpolated = new float[floats.length];
        }
        for (int i = 0; i < interpolated.length; i++) {
            // Example: start 2, end 10 and fraction 0.25 give 2 + 8 × 0.25 = 4.
            interpolated[i] = floats[i] + (t1[i] - floats[i]) * fraction;
        }
        return interpolated;
    }

}
