/*
 * Draws the whole icon into a centred target spanning 80% of each half-size around the centre. On
 * a 100-px icon that is round(50*0.2)=10 to round(50*1.8)=90 on both axes.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ScaledBoundsProcessor extends IconMaskProcessor {

    public ScaledBoundsProcessor(ThemeResources helper, String iconDrawable,
                                 String effectDrawable) {
        super(helper, iconDrawable, effectDrawable);
    }

    @Override
    protected void computeBounds(Bitmap icon, Rect bounds, Rect fillRect) {
        int halfWidth = icon.getWidth() / 2;
        int halfHeight = icon.getHeight() / 2;
        bounds.set(0, 0, icon.getWidth(), icon.getHeight());
        fillRect.set(Math.round(halfWidth * (1.0f - .8f)), Math.round(halfHeight * (1.0f - .8f)),
                Math.round(halfWidth * (1.0f + .8f)), Math.round(halfHeight * (1.0f + .8f)));
    }

}
