/*
 * Shows a drawable stretched to fill the view and fades it with a progress value in [-1, 1]. It
 * uses the same triangle curve as LightView, scaled so that view alpha never exceeds 0.8.
 */
package com.easy.cool.next.home.screen.desktop.effect.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.easy.cool.next.home.screen.R;

public class RectangleView extends AppCompatImageView {

    private float lastAlphaFraction;

    public RectangleView(Context context) {
        this(context, null);
    }

    public RectangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.yi));
        setScaleType(ImageView.ScaleType.FIT_XY);
        // Starts fully transparent, matching the initial lastAlphaFraction of 0.
        setAlpha(0f);
    }

    /**
     * @param progress value from [-1, 1]
     */
    public void setProgress(float progress) {
        float alphaFraction;
        if (progress > 0) {
            alphaFraction = 2 * progress;
        } else {
            // Example: progress -0.25 gives 1.5, folded to 0.5, so view alpha becomes 0.4;
            // progress 0, 1 and -1 all give 0.
            alphaFraction = 2 * (progress + 1);
        }
        if (alphaFraction > 1) {
            alphaFraction = 2 - alphaFraction;
        }
        if (alphaFraction != lastAlphaFraction) {
            lastAlphaFraction = alphaFraction;
            final float alphaMultiplier = 0.8f;
            setAlpha(lastAlphaFraction * alphaMultiplier);
        }
    }
}
