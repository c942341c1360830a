// Stand-in for the MoPub SDK's bundled Drawables: the privacy information icon, drawn as a plain
// grey circle.
package com.mopub.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public enum Drawables {
    NATIVE_PRIVACY_INFORMATION_ICON;

    public Drawable createDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(0xFF9E9E9E);
        return drawable;
    }
}
