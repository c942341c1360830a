package com.easy.cool.next.home.screen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Confetti falling from the top edge for a given time.
 */
public class FallingSurfaceView extends View {

    private static final int PIECES = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private int[] colors = new int[] {0xFFFFFC00};
    private float[] startX;
    private float[] startY;
    private float[] drift;
    private int[] pieceColors;
    private float speed;
    private float swing;
    private float progress;
    private ValueAnimator animator;

    public FallingSurfaceView(Context context) {
        this(context, null);
    }

    public FallingSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FallingSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColorArray(int[] colors) {
        this.colors = colors;
    }

    /**
     * Drops the confetti for duration ms. speed scales the fall (1 crosses the view once) and
     * swing the sideways drift as a share of the view width.
     */
    public void startFalling(long duration, float speed, float swing) {
        this.speed = speed;
        this.swing = swing;
        startX = new float[PIECES];
        startY = new float[PIECES];
        drift = new float[PIECES];
        pieceColors = new int[PIECES];
        for (int i = 0; i < PIECES; i++) {
            startX[i] = random.nextFloat();
            startY[i] = -random.nextFloat();
            drift[i] = random.nextFloat() - 0.5f;
            pieceColors[i] = colors[random.nextInt(colors.length)];
        }
        release();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startX == null || animator == null) {
            return;
        }
        float size = 6 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < PIECES; i++) {
            float x = (startX[i] + drift[i] * swing * progress) * getWidth();
            float y = (startY[i] + speed * progress) * getHeight();
            paint.setColor(pieceColors[i]);
            canvas.drawRect(x, y, x + size, y + size * 1.6f, paint);
        }
    }
}
