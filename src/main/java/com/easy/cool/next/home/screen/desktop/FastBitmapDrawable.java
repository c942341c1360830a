package com.easy.cool.next.home.screen.desktop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.easy.cool.next.home.screen.DeviceProfile;
import com.easy.cool.next.home.screen.HomeApplication;

/**
 * An icon bitmap drawn with filtering, with square bounds of the profile's icon size.
 */
public class FastBitmapDrawable extends BitmapDrawable {

    private FastBitmapDrawable(Bitmap b) {
        super(HomeApplication.getAppContext().getResources(), b);
        getPaint().setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public static FastBitmapDrawable create(Bitmap b, DeviceProfile profile) {
        FastBitmapDrawable d = new FastBitmapDrawable(b);
        d.setBounds(0, 0, profile.iconSizePx, profile.iconSizePx);
        return d;
    }

    /** Draws any drawable into an icon-size bitmap. */
    public static FastBitmapDrawable fromDrawable(Drawable drawable, DeviceProfile profile) {
        if (drawable instanceof FastBitmapDrawable) {
            return (FastBitmapDrawable) drawable;
        }
        int size = Math.max(1, profile.iconSizePx);
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Drawable d = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable;
        d.setBounds(0, 0, size, size);
        d.draw(new Canvas(b));
        return create(b, profile);
    }
}
