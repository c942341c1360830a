package com.easy.cool.next.home.screen.customize.view;

/**
 * The tabs of the online wallpaper page. A caller opens the page on a tab by putting the tab's
 * id into the "wallpaper_tab" extra.
 */
public class OnlineWallpaperPage {

    public static final int TAB_LIVE = 1;

    /** The live wallpapers tab. */
    public static class LiveWallpaperTab {
        public final int tabId = TAB_LIVE;
    }
}
