/*
 * Draws a horizontal gradient band that sweeps out from a touch point across the view and then
 * fades away. fadeOut runs a 200 ms sweep that widens the band past both edges. Release, or the
 * end of the sweep, starts a second 200 ms animator that lowers the paint alpha, and onDraw
 * renders whichever phase is current. The fields startX, endX, currentColors, fading and alpha are
 * shared between the animator callbacks and onDraw. released links the two phases, so the fade
 * starts only after the sweep has ended and the touch has been let go.
 */
package com.easy.cool.next.home.screen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.R;

public class RippleView extends View {
    // Color
    private int[] highlightColors;
    /**
     * Two identical colors, so after the sweep the band is one flat color.
     */
    private int[] solidColors;

    // Painter
    private Paint paint;
    /**
     * Width of the band at the start of the sweep, centred on the touch point.
     */
    private final int highlightWidth = DisplayUtils.dpToPx(30);

    // Bounds
    private float startX;
    /**
     * -1 in both means nothing has been swept yet, and onDraw then draws nothing outside the fade
     * phase.
     */
    private float endX;

    // Corner
    private int cornerRadius;

    // Animator
    private ValueAnimator sweepAnimator;
    private ValueAnimator fadeAnimator;
    /**
     * Extra distance, in pixels, that the band reaches past each edge when the sweep ends.
     */
    private final int maxDistance = 700;

    // Control
    private boolean fading = false;
    /**
     * True once release has been called; if the sweep is still running, its end listener starts
     * the fade instead.
     */
    private boolean released = true;
    private int alpha = 255;
    private boolean couldRunUpAnim = true;
    private int[] currentColors;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startX = -1;
        endX = -1;
        int mainColor = context.getResources().getColor(R.color.fa);
        int subColor = context.getResources().getColor(R.color.f_);
        highlightColors = new int[]{subColor, mainColor, subColor};
        solidColors = new int[]{mainColor, mainColor};

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerRadius = DisplayUtils.dpToPx(7);
        currentColors = highlightColors;
    }

    public void setCouldRunUpAnim(boolean couldRunUpAnim) {
        this.couldRunUpAnim = couldRunUpAnim;
    }

    public void release() {
        released = true;
        // While the sweep runs, this returns and leaves starting the fade to the sweep's end
        // listener, which checks released.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            return;
        }
        startFade();
    }

    public void cancelAnimations() {
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.cancel();
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        int executedWidth = getMeasuredWidth();
        int executedHeight = getMeasuredHeight();
        // The rectangle is clamped to the view, but the gradients below keep the unclamped ends,
        // so the colors spread over the whole band even when part of it lies off-view.
        float left = startX, right = endX;
        if (left < 0) {
            left = 0;
        }
        if (right > executedWidth) {
            right = executedWidth;
        }
        if (fading) {
            paint.setAlpha(alpha);
            LinearGradient shader = new LinearGradient(startX, 0, endX, 0, currentColors, null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRoundRect(new RectF(left, 0, right, executedHeight), cornerRadius, cornerRadius, paint);
        } else if (startX != -1 && endX != -1) {
            paint.setAlpha(255);
            LinearGradient shader = new LinearGradient(startX, 0, endX, 0, currentColors, null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            int xRadius = 0;
            // Corners are rounded only when the band comes within half a corner radius of either
            // edge; elsewhere the band is drawn square-cornered.
            if (left < (cornerRadius / 2) || right > (executedWidth - (cornerRadius / 2))) {
                xRadius = cornerRadius;
            }
            canvas.drawRoundRect(new RectF(left, 0, right, executedHeight), xRadius, xRadius, paint);
        }

        super.onDraw(canvas);
    }

    public void fadeOut(final float x, final int width) {
        fading = false;
        released = false;
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.cancel();
        }

        // Runs from 1 down to 0, so the factor in updateBounds goes from 0 to 1 over 200 ms.
        fadeAnimator = ValueAnimator.ofFloat(1, 0);
        fadeAnimator.addUpdateListener(animation -> {
            float animatedValue = (Float) animation.getAnimatedValue();
            updateBounds(x, animatedValue, width);
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-listener flag, so a sweep cancelled by a newer press neither switches colors nor
            // starts a fade.
            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                currentColors = highlightColors;
                updateBounds(x, 1, width);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                currentColors = solidColors;
                invalidate();
                if (released) {
                    startFade();
                }
            }
        });
        fadeAnimator.setDuration(200);
        fadeAnimator.start();
    }

    private void updateBounds(float startPoint, float start, int width) {
        float factor = 1 - start;
        // With x = 100, width 300 and factor 0, the band spans x plus or minus half of
        // highlightWidth; at factor 1 it runs from -700 minus half the highlight width to 1000
        // plus that half, well beyond both edges.
        startX = startPoint - (float) highlightWidth / 2 - ((startPoint + maxDistance) * factor);
        endX = startPoint + (float) highlightWidth / 2 + ((width - startPoint + maxDistance) * factor);
        invalidate();
    }

    private void startFade() {
        // When disabled, fading stays false, so onDraw keeps drawing the solid band at full alpha.
        if (couldRunUpAnim) {
            fading = true;
            if (sweepAnimator != null && sweepAnimator.isRunning()) {
                sweepAnimator.cancel();
            }
            // Alpha falls from 255 to 0 over 200 ms, and onDraw applies it while fading is true.
            sweepAnimator = ValueAnimator.ofInt(255, 0);
            sweepAnimator.addUpdateListener(animation -> {
                int animatedValue = (int) animation.getAnimatedValue();
                alpha = animatedValue;
                invalidate();
            });
            sweepAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    alpha = 0;
                    invalidate();
                }
            });
            sweepAnimator.setDuration(200);
            sweepAnimator.start();
        }
    }
}
