/*
 * Keeps a process-wide map of bitmaps by int id, shared through static methods; getBitmap returns
 * null for an id that was never stored or has been cleared.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class BitmapCache {
    private static SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>(3);

    public static Bitmap getBitmap(int id) {
        return bitmaps.get(id);
    }

    public static void putBitmap(int id, Bitmap bm) {
        bitmaps.put(id, bm);
    }

    public static void clear() {
        bitmaps.clear();
    }

}
