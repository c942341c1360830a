package android.app.wallpaper;

/**
 * Test classpath only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
 * fields and methods, and the SDK 35 android-all jar lacks it, so WallpaperManager could not load
 * in any test. Nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
