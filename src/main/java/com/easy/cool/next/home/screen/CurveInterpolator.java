package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

/**
 * A smooth curve through points with rising x: a monotone cubic spline (Fritsch-Carlson), so the
 * curve never overshoots between two points. Outside the points it holds the end values.
 */
public class CurveInterpolator {
    private final List<Float> xs;
    private final List<Float> ys;
    private float[] tangents = new float[0];

    public CurveInterpolator(int capacity) {
        xs = new ArrayList<>(capacity);
        ys = new ArrayList<>(capacity);
    }

    public void setPoints(List<Float> x, List<Float> y) {
        xs.clear();
        ys.clear();
        xs.addAll(x);
        ys.addAll(y);
        int n = xs.size();
        float[] slopes = new float[Math.max(0, n - 1)];
        for (int i = 0; i < n - 1; i++) {
            float dx = xs.get(i + 1) - xs.get(i);
            slopes[i] = dx == 0 ? 0 : (ys.get(i + 1) - ys.get(i)) / dx;
        }
        tangents = new float[n];
        if (n < 2) {
            return;
        }
        tangents[0] = slopes[0];
        tangents[n - 1] = slopes[n - 2];
        for (int i = 1; i < n - 1; i++) {
            tangents[i] = slopes[i - 1] * slopes[i] <= 0 ? 0 : (slopes[i - 1] + slopes[i]) / 2;
        }
        for (int i = 0; i < n - 1; i++) {
            if (slopes[i] == 0) {
                tangents[i] = 0;
                tangents[i + 1] = 0;
                continue;
            }
            float a = tangents[i] / slopes[i];
            float b = tangents[i + 1] / slopes[i];
            float h = a * a + b * b;
            if (h > 9) {
                float t = 3 / (float) Math.sqrt(h);
                tangents[i] = t * a * slopes[i];
                tangents[i + 1] = t * b * slopes[i];
            }
        }
    }

    public float interpolate(float x) {
        int n = xs.size();
        if (n == 0) {
            return 0;
        }
        if (x <= xs.get(0)) {
            return ys.get(0);
        }
        if (x >= xs.get(n - 1)) {
            return ys.get(n - 1);
        }
        int i = 0;
        while (x >= xs.get(i + 1)) {
            i++;
        }
        float h = xs.get(i + 1) - xs.get(i);
        float t = (x - xs.get(i)) / h;
        float t2 = t * t;
        float t3 = t2 * t;
        return (2 * t3 - 3 * t2 + 1) * ys.get(i) + (t3 - 2 * t2 + t) * h * tangents[i]
                + (-2 * t3 + 3 * t2) * ys.get(i + 1) + (t3 - t2) * h * tangents[i + 1];
    }
}
