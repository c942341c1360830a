/*
 * Draws a single drawable whose opacity, horizontal shift and shrink follow a progress value in
 * [-1, 1]. setProgress turns progress into an alpha that peaks at ±0.5 and drops to zero at 0 and
 * ±1. It also turns progress into a shift or a scale fraction, chosen by the sign of progress and
 * the layout direction. onDraw converts those fractions into drawable bounds.
 */
package com.easy.cool.next.home.screen.desktop.effect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.R;

public class LightView extends View {

    private float alpha = 0;
    private float shiftFraction = 0f;
    private float scaleFraction = 0f;

    private final int lightHeight;
    private final Drawable lightDrawable;
    private boolean isRtl;

    public LightView(Context context) {
        this(context, null);
    }

    public LightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lightHeight = context.getResources().getDimensionPixelSize(R.dimen.qv);
        lightDrawable = ContextCompat.getDrawable(context, R.drawable.yj);
        // With the view as its callback, the drawable can ask this view to redraw.
        lightDrawable.setCallback(this);
        lightDrawable.setAlpha((int) (alpha * 204));
        // Layout direction is read once here; later direction changes are not picked up.
        isRtl = DisplayUtils.isRtl();
    }

    /**
     * @param progress value from [-1, 1]
     */
    public void setProgress(float progress) {
        float alpha;
        if (progress > 0) {
            if (isRtl) {
                setFractions(0, progress);
            } else {
                setFractions(progress, 0);
            }
            // Example: progress 0.75 gives 1.5, which the fold below turns into 0.5, the same as
            // progress 0.25; alpha 0.5 sets drawable alpha to 102 of 255.
            alpha = progress * 2;
        } else {
            if (isRtl) {
                setFractions(-progress, 0);
            } else {
                setFractions(0, -progress);
            }
            alpha = (progress + 1) * 2;
        }
        if (alpha > 1) {
            alpha = 2 - alpha;
        }
        // Fractions are stored on every call, but a redraw is requested only when alpha changes.
        if (alpha != this.alpha) {
            this.alpha = alpha;
            lightDrawable.setAlpha((int) (alpha * 204));
            invalidate();
        }
    }

    private void setFractions(float shiftFraction, float scaleFraction) {
        this.shiftFraction = shiftFraction;
        this.scaleFraction = scaleFraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getRight() - getLeft();
        final int shift = (int) (shiftFraction * width);
        final int scale = (int) (width * scaleFraction);
        // Example with width 1000: shift fraction 0.3 gives bounds 300 to 1100, while scale
        // fraction 0.3 gives -100 to 700, so shifting moves the drawable right and scaling pulls
        // its right edge in.
        lightDrawable.setBounds(shift - scale / 3, 0, width - scale + shift / 3, lightHeight - 0);
        lightDrawable.draw(canvas);
    }
}
