package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The boost icon's ring: it sweeps round once while a boost runs, coloured by what is boosted
 * (memory, battery or CPU temperature); with no boost type it is a thin grey ring.
 */
public class AnimatedCircle extends Drawable {

    private static final long DURATION_MS = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private BoostAppInfo boostType;
    private float sweep = 360f;
    private IconAnimation.Listener listener;
    private ValueAnimator animator;

    public AnimatedCircle() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBoostType(BoostAppInfo type) {
        boostType = type;
        invalidateSelf();
    }

    public void setAnimationListener(IconAnimation.Listener listener) {
        this.listener = listener;
    }

    /**
     * Sweeps the ring round once for the given boost, then tells the listener.
     */
    public void startAnimation(BoostAppInfo type) {
        boostType = type;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            sweep = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sweep = 360f;
                invalidateSelf();
                if (listener != null) {
                    listener.onAnimationEnd(AnimatedCircle.this);
                }
            }
        });
        animator.start();
    }

    /** True while the sweep runs. */
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        float stroke = Math.max(2f, bounds.width() / 16f);
        paint.setStrokeWidth(stroke);
        arcBounds.set(bounds);
        arcBounds.inset(stroke, stroke);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(colorFor(boostType));
        canvas.drawArc(arcBounds, -90f, sweep, false, paint);
    }

    private static int colorFor(BoostAppInfo type) {
        if (type == null) {
            return 0xFFB0BEC5;
        }
        switch (type) {
            case BATTERY:
                return 0xFF66BB6A;
            case CPU_TEMPERATURE:
                return 0xFFFF7043;
            default:
                return 0xFF42A5F5;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
