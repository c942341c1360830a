package com.easy.cool.next.home.screen;

/**
 * Tells the wallpaper views that the system wallpaper changed.
 */
public class WallpaperRefresher {
    private static final WallpaperRefresher INSTANCE = new WallpaperRefresher();

    public static WallpaperRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        EventBus.post("notification_refresh_local_wallpaper");
    }
}
