package com.easy.cool.next.home.screen.battery;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.DisplayUtils;

/**
 * An upright battery filled up to its level: green, red below 20 %, orange while RAM usage is
 * high; a frozen (just optimized) battery is always green. The fill pulses while the animation runs.
 */
public class BatteryView extends View {

    private static final int COLOR_HEALTHY = 0xff56b334;
    private static final int COLOR_LOW = 0xffff4f3d;
    private static final int COLOR_CAREFUL = 0xffffa200;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float stroke = DisplayUtils.dpToPx(4);

    private float level;
    private int ramUsage;
    private boolean frozen;
    private float pulse = 1f;
    private ValueAnimator levelAnimator;
    private ValueAnimator pulseAnimator;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(stroke);
        framePaint.setColor(0xffffffff);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setBatteryFrozenState(boolean frozen) {
        this.frozen = frozen;
        invalidate();
    }

    public void setRamUsage(int ramUsage) {
        this.ramUsage = ramUsage;
        invalidate();
    }

    /**
     * Fills up from empty to the level.
     */
    public void initBatteryLevel(int level) {
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        levelAnimator = ValueAnimator.ofFloat(0f, level);
        levelAnimator.setDuration(1000);
        levelAnimator.addUpdateListener(animation -> {
            this.level = (float) animation.getAnimatedValue();
            invalidate();
        });
        levelAnimator.start();
    }

    public void setBatteryLevel(int level) {
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        this.level = level;
        invalidate();
    }

    private int getFillColor() {
        if (frozen) {
            return COLOR_HEALTHY;
        } else if (level < 20) {
            return COLOR_LOW;
        } else if (ramUsage > 50) {
            return COLOR_CAREFUL;
        }
        return COLOR_HEALTHY;
    }

    public void startAnimation() {
        stopAnimation();
        pulseAnimator = ValueAnimator.ofFloat(1f, 0.6f);
        pulseAnimator.setDuration(1200);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.addUpdateListener(animation -> {
            pulse = (float) animation.getAnimatedValue();
            invalidate();
        });
        pulseAnimator.start();
    }

    public void stopAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        pulse = 1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float capHeight = height * 0.06f;
        float radius = width * 0.08f;

        // Cap, then the body outline.
        fillPaint.setColor(0xffffffff);
        fillPaint.setAlpha(255);
        rect.set(left + width * 0.35f, top, left + width * 0.65f, top + capHeight + radius);
        canvas.drawRoundRect(rect, radius / 2, radius / 2, fillPaint);
        rect.set(left + stroke / 2, top + capHeight + stroke / 2, left + width - stroke / 2, top + height - stroke / 2);
        canvas.drawRoundRect(rect, radius, radius, framePaint);

        // Fill from the bottom up to the level.
        float inset = stroke * 1.75f;
        float innerTop = top + capHeight + inset;
        float innerBottom = top + height - inset;
        float fillTop = innerBottom - (innerBottom - innerTop) * Math.max(0f, Math.min(level, 100f)) / 100f;
        fillPaint.setColor(getFillColor());
        fillPaint.setAlpha((int) (255 * pulse));
        rect.set(left + inset, fillTop, left + width - inset, innerBottom);
        canvas.drawRoundRect(rect, radius / 2, radius / 2, fillPaint);
    }
}
