/*
 * Returns the given icon itself, unchanged.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Bitmap;

public class NoOpIconProcessor implements IconProcessor {
    @Override
    public Bitmap process(Bitmap icon) {
        return icon;
    }
}
