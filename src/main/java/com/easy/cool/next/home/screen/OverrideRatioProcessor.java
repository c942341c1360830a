/*
 * Draws the whole icon into a centred target whose half-extent is a fixed fraction of the icon's
 * half-size. The fraction comes from an optional app resource named
 * shrink_icon_processor_ratio_override, and is 0.62 when that resource is absent.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.TypedValue;

public class OverrideRatioProcessor extends IconMaskProcessor {

    public OverrideRatioProcessor(ThemeResources helper, String iconDrawable,
                                  String effectDrawable) {
        super(helper, iconDrawable, effectDrawable);
    }

    @Override
    protected void computeBounds(Bitmap icon, Rect bounds, Rect fillRect) {

        int halfWidth = icon.getWidth() / 2;
        int halfHeight = icon.getHeight() / 2;

        // No cropping: the full icon is the source.
        bounds.set(0, 0, icon.getWidth(), icon.getHeight());

        float ratio = getOverrideRatio();
        // On a 100-px icon with the default 0.62, the target is round(50*0.38)=19 to
        // round(50*1.62)=81 on both axes.
        fillRect.set(Math.round(halfWidth * (1.0f - ratio)),
                Math.round(halfHeight * (1.0f - ratio)),
                Math.round(halfWidth * (1.0f + ratio)),
                Math.round(halfHeight * (1.0f + ratio)));
    }

    private float getOverrideRatio() {
        Context context = HomeApplication.getAppContext();
        Resources res = context.getResources();

        // Looked up by name on every call. getIdentifier returns 0 when no such resource exists,
        // which keeps the default.
        int id = res.getIdentifier("shrink_icon_processor_ratio_override", "dimen",
                context.getPackageName());
        float ratio = .62f;
        if (id > 0) {
            TypedValue val = new TypedValue();
            res.getValue(id, val, true);

            // getFloat reinterprets the TypedValue's raw data as a float.
            ratio = val.getFloat();
        }

        return ratio;
    }

}
