package com.easy.cool.next.home.screen;

/**
 * The launcher flavors whose welcome flows differ: the wallpaper launcher and the live-wallpaper
 * launcher.
 */
public enum LauncherMode {
    LAUNCHER_WALLPAPER,
    LAUNCHER_LIVE
}
