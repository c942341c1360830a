package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.customize.WallpaperInfo;

/**
 * Tells the wallpaper views that the system wallpaper changed.
 */
public class WallpaperRefresher {
    private static final WallpaperRefresher INSTANCE = new WallpaperRefresher();
    private static final String PREF_KEY_APPLIED_WALLPAPER = "applied_wallpaper_name";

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

    /**
     * Forgets which listed wallpaper is applied, while a new one is being set.
     */
    public void reset() {
        PreferenceStore.getInstance().remove(PREF_KEY_APPLIED_WALLPAPER);
    }

    /**
     * Records the listed wallpaper that was just set.
     */
    public void refresh(WallpaperInfo info) {
        PreferenceStore.getInstance().putString(PREF_KEY_APPLIED_WALLPAPER, info.getName());
    }
}
