package com.easy.cool.next.home.screen;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Sets the system wallpaper.
 */
public class WallpaperManager2 {
    private static final WallpaperManager2 INSTANCE = new WallpaperManager2();

    public static WallpaperManager2 getInstance() {
        return INSTANCE;
    }

    public void setBitmap(Context context, Bitmap bitmap) throws IOException {
        WallpaperManager.getInstance(context).setBitmap(bitmap);
    }
}
