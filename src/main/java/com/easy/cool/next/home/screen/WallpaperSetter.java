package com.easy.cool.next.home.screen;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.IBinder;

import java.io.IOException;

/**
 * Sets the system wallpaper, and lets go of the window's scroll position on it.
 */
public class WallpaperSetter {
    private static final WallpaperSetter INSTANCE = new WallpaperSetter();

    public static WallpaperSetter getInstance() {
        return INSTANCE;
    }

    public void setBitmap(Context context, Bitmap bitmap) throws IOException {
        WallpaperManager.getInstance(context).setBitmap(bitmap);
    }

    /**
     * Drops the wallpaper offsets of the window, so a newly picked wallpaper shows from its
     * default position.
     */
    public void hideWindow(IBinder windowToken) {
        if (windowToken != null) {
            WallpaperManager.getInstance(HomeApplication.getAppContext()).clearWallpaperOffsets(windowToken);
        }
    }
}
