package com.easy.cool.next.home.screen;

import android.graphics.Bitmap;

/**
 * Implementations may return the input itself rather than a copy.
 */
public interface IconProcessor {
    /**
     * Processes specified {@code icon} resource.
     *
     * @param icon the icon bitmap
     * @return processed bitmap
     */
    Bitmap process(Bitmap icon);
}
