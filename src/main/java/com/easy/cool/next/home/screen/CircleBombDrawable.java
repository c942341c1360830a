package com.easy.cool.next.home.screen;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Drawn for its host view, in a box of the given size at the top centre of the host: a dot grows
 * to the circle radius, then a ring in the bomb colour bursts out from it to the bomb radius and
 * fades away.
 */
public class CircleBombDrawable {
    private final View host;
    private final int width;
    private final int height;
    private final int circleRadius;
    private final int bombRadius;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bombPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float circleProgress;
    private float bombProgress;

    public CircleBombDrawable(View host, int width, int height, int circleRadius, int bombRadius) {
        this.host = host;
        this.width = width;
        this.height = height;
        this.circleRadius = circleRadius;
        this.bombRadius = bombRadius;
        circlePaint.setColor(Color.WHITE);
        bombPaint.setColor(Color.WHITE);
        bombPaint.setStyle(Paint.Style.STROKE);
        bombPaint.setStrokeWidth(circleRadius / 3f);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        host.invalidate();
    }

    public void setBombColor(int color) {
        bombPaint.setColor(color);
        host.invalidate();
    }

    public void draw(Canvas canvas) {
        float cx = host.getWidth() / 2f;
        float cy = height / 2f;
        if (circleProgress > 0) {
            canvas.drawCircle(cx, cy, circleRadius * circleProgress, circlePaint);
        }
        if (bombProgress > 0 && bombProgress < 1) {
            int alpha = Color.alpha(bombPaint.getColor());
            bombPaint.setAlpha((int) (alpha * (1 - bombProgress)));
            canvas.drawCircle(cx, cy, circleRadius + (bombRadius - circleRadius) * bombProgress, bombPaint);
            bombPaint.setAlpha(alpha);
        }
    }

    /**
     * The grow and burst, one after the other (1000 ms in all); null while the host is narrower
     * than the box, e.g. not measured yet.
     */
    public AnimatorSet getAnimations() {
        if (host.getWidth() < width) {
            return null;
        }
        ValueAnimator grow = ValueAnimator.ofFloat(0f, 1f);
        grow.setDuration(400);
        grow.addUpdateListener(animation -> {
            circleProgress = (float) animation.getAnimatedValue();
            host.invalidate();
        });
        ValueAnimator burst = ValueAnimator.ofFloat(0f, 1f);
        burst.setDuration(600);
        burst.addUpdateListener(animation -> {
            bombProgress = (float) animation.getAnimatedValue();
            host.invalidate();
        });
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(grow, burst);
        return set;
    }
}
