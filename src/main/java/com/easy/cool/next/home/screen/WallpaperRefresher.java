package com.easy.cool.next.home.screen;

/**
 * Tells the wallpaper views that the system wallpaper changed.
 */
public class WallpaperRefresher {
    private static final WallpaperRefresher INSTANCE = new WallpaperRefresher();

    /**
     * The bundled wallpapers the welcome offers, and the picture it shows for the current one.
     */
    public static final int[] RECOMMENDED_WALLPAPERS = {R.drawable.wallpaper_recommended};
    public static final int[] CURRENT_WALLPAPERS = {R.drawable.wallpaper_current};

    public static WallpaperRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        EventBus.post("notification_refresh_local_wallpaper");
    }
}
