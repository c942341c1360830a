package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.customize.WallpaperInfo;
import com.easy.cool.next.home.screen.customize.WallpaperProvider;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Which icon theme the launcher has applied, kept in the preferences, and which theme packages
 * may be applied at all; applies a listed wallpaper.
 */
public class ThemeBadgeState {
    private static final String PREF_KEY_CURRENT_THEME = "current_theme_package";

    /**
     * The package of the applied theme; this app's own package for the built-in theme.
     */
    public static String getCurrentTheme() {
        return PreferenceStore.getInstance().getString(PREF_KEY_CURRENT_THEME,
                HomeApplication.getAppContext().getPackageName());
    }

    /**
     * The component key of the built-in theme's launcher entry (this app's own icon), empty when
     * it has none.
     */
    public static String getDefault() {
        Context context = HomeApplication.getAppContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null || launch.getComponent() == null ? "" : launch.getComponent().flattenToString();
    }

    public static void setCurrentTheme(String packageName) {
        PreferenceStore.getInstance().putString(PREF_KEY_CURRENT_THEME, packageName);
    }

    /**
     * Forgets the applied theme, so the built-in theme counts as current until one is set.
     */
    public static void reset() {
        PreferenceStore.getInstance().remove(PREF_KEY_CURRENT_THEME);
    }

    /**
     * The daily theme badge the config asks for: type 1 is the "+1" badge.
     */
    public static boolean isBadgeOne() {
        return LocalConfig.getInt(0, "Application", "Themes", "DailyBadgeType") == 1;
    }

    /**
     * Type 2 is the plain dot badge; any other type puts no daily badge on the theme icon.
     */
    public static boolean isBadgeTwo() {
        return LocalConfig.getInt(0, "Application", "Themes", "DailyBadgeType") == 2;
    }

    /**
     * A theme package may be applied when the "Themes" / "OnlineDescriptions" config list
     * describes it.
     */
    public static boolean isThemeAvailable(String packageName) {
        List descriptions = LocalConfig.getList(new String[] {"Themes", "OnlineDescriptions"});
        return ThemeInfo.create(packageName, descriptions).isUpdatable();
    }

    /**
     * Sets the listed wallpaper's picture as the system wallpaper, off the main thread, then
     * records it as the applied wallpaper through WallpaperProvider's "applyWallpaper". A picture
     * that cannot be had or set shows the failure toast.
     */
    public static void applyWallpaper(Activity activity, WallpaperInfo info) {
        Context context = activity.getApplicationContext();
        ThreadUtils.execute(() -> {
            try {
                Bitmap bitmap = Glide.with(context).asBitmap().load(info.getImageUrl()).submit().get();
                WallpaperSetter.getInstance().setBitmap(context, bitmap);
            } catch (IOException | ExecutionException | InterruptedException e) {
                Logger.w("ThemeBadgeState", "Wallpaper " + info.getName() + " not set: " + e);
                ThreadUtils.runOnMainThread(() -> ToastUtil.show(R.string.a2i));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("wallpaper_info", info);
            EventResult.call(WallpaperProvider.CONTENT_URI, WallpaperProvider.METHOD_APPLY_WALLPAPER, "", bundle);
            WallpaperRefresher.getInstance().refresh();
        });
    }
}
