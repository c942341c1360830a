/*
 * Animates a filled circle that grows from a chosen center until it reaches the farthest corner of
 * a screen-sized area, and paints it into a host View. Callers chain the setters and then call
 * start. On each frame the animator updates the paint's alpha and the shared currentRadius, then
 * invalidates the view. draw paints the circle at that radius onto whatever canvas it is given.
 * setCenter must run before start, because only it computes maxRadius from the center and the
 * screen size read in the constructor.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * drawer of circle reveal.
 */
public class CircleRevealDrawer {

    private long duration;

    private View view; // called view
    private int width;
    private int height;

    private Paint paint;
    private float maxRadius; // max radius that the circle cover the whole window
    private float currentRadius; // current radius
    private int centerX;
    private int centerY; // the center of circle

    private TimeInterpolator interpolator;

    private Animator.AnimatorListener listener;

    public CircleRevealDrawer(View view) {
        this.view = view;
        // The screen size, not the view's own size, sets the area whose corners bound the circle.
        this.width = DisplayUtils.getScreenWidth(view.getContext());
        this.height = DisplayUtils.getScreenHeight(view.getContext());
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public CircleRevealDrawer setShader(Shader shader) {
        this.paint.setShader(shader);
        return this;
    }

    public CircleRevealDrawer setCenter(int x, int y) {
        this.centerX = x;
        this.centerY = y;
        // Recomputed here because the radius depends on the center; if start runs without
        // setCenter, maxRadius stays 0 and the circle never grows.
        this.maxRadius = computeMaxRadius();
        return this;
    }

    public CircleRevealDrawer setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public CircleRevealDrawer setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public CircleRevealDrawer setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * start animation and specific runnable to run when it end
     *
     * @param runnable runnable will run when animation end
     */
    public void start(final Runnable runnable) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();

            // The fade runs twice as fast as the growth: fraction 0.25 gives alpha 127, and
            // fraction 0.5 gives 510, which is clamped to 255 so the rest of the animation stays
            // opaque.
            int alpha = (int) ( 255*2 * fraction);
            if(alpha>255){
                alpha = 255;
            }
            paint.setAlpha(alpha);
            // The radius uses the same interpolated fraction as the alpha, so both follow the
            // configured interpolator.
            currentRadius = radiusAt(fraction);
            view.invalidate();
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel the platform animator also calls onAnimationEnd, so the end runnable
                // still runs after a cancel.
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The runnable runs before the external listener's onAnimationEnd, so the listener
                // sees its effects.
                if (runnable != null) {
                    runnable.run();
                }

                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * compute max dist from center position of circle(x, y) to the four corners of the screen area
     *
     * @return max dist
     */
    private float computeMaxRadius() {
        // Distances to all four corners; for example, center (100, 200) on a 1080x1920 area gives
        // a bottom-right distance of hypot(980, 1720), about 1979.6, which is the largest and
        // becomes maxRadius.
        float topLeftRadius = (float) Math.hypot(centerX - 0.0, centerY - 0.0);
        float topRightRadius = (float) Math.hypot(centerX - width, centerY - 0.0);
        float bottomLeftRadius = (float) Math.hypot(centerX - 0.0, centerY - height);
        float bottomRightRadius = (float) Math.hypot(centerX - width, centerY - height);
        float maxRadius = 0;

        maxRadius = Math.max(topLeftRadius, maxRadius);
        maxRadius = Math.max(topRightRadius, maxRadius);
        maxRadius = Math.max(bottomLeftRadius, maxRadius);
        maxRadius = Math.max(bottomRightRadius, maxRadius);
        return maxRadius;
    }

    private float radiusAt(float fraction) {
        // Linear in the fraction: with maxRadius 2000, fraction 0.5 gives 1000.
        return (maxRadius * fraction);
    }

    public void draw(Canvas canvas) {
        // Before start, currentRadius is 0, so nothing visible is drawn.
        canvas.drawCircle(centerX, centerY, currentRadius, paint);
    }

}
