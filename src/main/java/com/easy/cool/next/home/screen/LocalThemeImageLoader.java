/*
 * Shows preview pages that already hold drawables. URL loading throws, so this loader only suits a
 * pager that is given local drawables.
 */
package com.easy.cool.next.home.screen;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.easy.cool.next.home.screen.view.ThemeViewPager;

public class LocalThemeImageLoader extends ThemeViewPager.PreviewImageLoader {

    @Override
    public void loadDrawable(ImageView view, int position, Drawable drawable) {
        view.setImageDrawable(drawable);
        // Only page 0 reports a bitmap, and only when the drawable is backed by a bitmap.
        if (position == 0 && drawable instanceof BitmapDrawable) {
            listener.onBitmap(((BitmapDrawable) drawable).getBitmap());
        }
    }

    @Override
    public void loadUrl(ImageView view, int position, String url) {
        throw new IllegalStateException("Should load local drawable");
    }
}
