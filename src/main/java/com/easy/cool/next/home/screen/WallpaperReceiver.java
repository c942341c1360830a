package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;

/**
 * Listens for wallpaper changes and asks the launcher to place the new wallpaper for its current
 * page ("reset_wallpaper_location").
 */
public class WallpaperReceiver implements ActionListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())) {
            EventBus.post("reset_wallpaper_location");
        }
    }
}
