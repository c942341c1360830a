/*
 * Marker that crossfades between two stacked images. When active, the active image shows at full
 * size and the inactive one is hidden; when inactive, the reverse holds, with the active image
 * also shrunk to half scale. Each change either animates over 175 ms or, when forced, cancels
 * running animations and sets the end values at once. setIcons needs the child images found in
 * onFinishInflate, so the marker must be inflated from a layout containing both ids.
 */
package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.easy.cool.next.home.screen.R;

public class PageIndicatorMarker extends FrameLayout {
    private boolean active = false;
    private ImageView activeImage;
    private ImageView inactiveImage;

    public PageIndicatorMarker(Context context) {
        this(context, null);
    }

    public PageIndicatorMarker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorMarker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Child lookups that setIcons, activate and deactivate rely on.
        activeImage = findViewById(R.id.ano);
        inactiveImage = findViewById(R.id.ann);
    }

    public void setIcons(int activeIcon, int inactiveIcon) {
        activeImage.setImageDrawable(ContextCompat.getDrawable(this.getContext(), activeIcon));
        inactiveImage.setImageDrawable(ContextCompat.getDrawable(this.getContext(), inactiveIcon));
    }

    void activate(boolean forceInstant) {
        // Cancelling first stops a running animation from overwriting the values set below.
        if (forceInstant) {
            activeImage.animate().cancel();
            activeImage.setAlpha(1.0f);
            activeImage.setScaleX(1.0f);
            activeImage.setScaleY(1.0f);

            inactiveImage.animate().cancel();
            inactiveImage.setAlpha(0.0f);
        } else {
            activeImage.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                .setDuration(175).start();

            inactiveImage.animate().alpha(0.0f).setDuration(175).start();
        }

        active = true;
    }

    void deactivate(boolean forceInstant) {
        if (forceInstant) {
            inactiveImage.animate().cancel();
            inactiveImage.setAlpha(1.0f);

            activeImage.animate().cancel();
            activeImage.setAlpha(0.0f);
            // Half scale is the starting point that activate grows back from.
            activeImage.setScaleX(0.5f);
            activeImage.setScaleY(0.5f);
        } else {
            inactiveImage.animate().alpha(1.0f)
                .setDuration(175).start();

            activeImage.animate().alpha(0.0f).scaleX(0.5f).scaleY(0.5f)
                .setDuration(175).start();
        }

        active = false;
    }
}
