package com.easy.cool.next.home.screen.desktop.minusone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar with round ends split into coloured segments side by side; each segment's length is its
 * share of the summed weights. Colours and weights are paired by position.
 */
public class MinusOnePhoneUsageBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path clip = new Path();
    private int[] colors = new int[0];
    private long[] weights = new long[0];

    public MinusOnePhoneUsageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    public void setWeights(long... weights) {
        this.weights = weights;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = Math.min(colors.length, weights.length);
        long total = 0;
        for (int i = 0; i < count; i++) {
            total += Math.max(0, weights[i]);
        }
        if (total <= 0) {
            return;
        }
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        float left = 0;
        for (int i = 0; i < count; i++) {
            float right = left + getWidth() * Math.max(0, weights[i]) / (float) total;
            paint.setColor(colors[i]);
            canvas.drawRect(left, 0, right, getHeight(), paint);
            left = right;
        }
        canvas.restore();
    }
}
