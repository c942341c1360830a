/*
 * Switches the theme. setTheme resolves a package into a ThemeInfo and resources, falls back to
 * the default theme when the package is not available, then hands the flag bits to applyFlags. Bit
 * 4 resets badge state, bit 1 sets the wallpaper in the background and may open the live-wallpaper
 * picker, and bit 2 reloads the model in the background. themeConfig and themeResources are shared
 * state: both overloads write them, and the wallpaper task reads them later.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.List;

public class ThemeApplier {
    private final Context context;
    private final LauncherModel model;

    private ThemeResources themeResources;
    private ThemeInfo themeConfig;

    ThemeApplier(Context context, LauncherModel model) {
        this.context = context;
        this.model = model;
    }

    public ThemeInfo getThemeConfig() {
        return themeConfig;
    }

    void setTheme(String newTheme, int flags) {
        Logger.d("Themes", "Setting theme " + newTheme + ", flags: " + flags);

        // When the current theme equals the requested one, everything is skipped, flag handling
        // included.
        if (themeConfig != null && themeConfig.equals(newTheme)) {
            return;
        }

        // Any nonzero flags count as a user change; runOnce under the event name keeps the event to
        // a single log per preference store.
        if (flags != 0) {
            PreferenceStore.getInstance()
                .runOnce(() -> Analytics.logEvent("IconPack_Changed_Theme_User", true,
                    new String[] {"Type", LocalConfig.getString("", new String[] {"SegmentName"})}),
                    "IconPack_Changed_Theme_User");
        }

        // Resources load before availability is known; on fallback the private overload replaces
        // them.
        themeResources = ThemeResources.create(context, newTheme);

        boolean allowed = false;
        // The launcher's own package is the built-in theme and is always allowed.
        if ("com.easy.cool.next.home.screen".equals(newTheme)) {
            Logger.d("Themes", "Theme is system theme");
            themeConfig = ThemeInfo.getDefault();
            allowed = true;
        } else {
            // Other packages are built from the configured online descriptions; choice 2 is stored
            // only when the availability check passes.
            List descriptions = LocalConfig.getList(new String[] {"Themes", "OnlineDescriptions"});
            themeConfig = ThemeInfo.create(newTheme, descriptions);
            allowed = ThemeBadgeState.isThemeAvailable(newTheme);
            if (allowed) {
                PreferenceStore.getInstance().putInt("icon_pack_choice", 2);
            }
        }

        if (allowed) {
            applyFlags(flags);
        } else {
            Logger.w("Themes", "The theme package given is not in the config list, fallback to system theme");
            // Fallback passes the same flags, so wallpaper and reload still happen, for the
            // default theme.
            setTheme(ThemeInfo.getDefault(), flags);
        }
    }

    private void setTheme(ThemeInfo theme, int flags) {
        if (themeConfig != null && themeConfig.equals(theme)) {
            return;
        }
        themeConfig = theme;
        themeResources = ThemeResources.create(context, theme.packageName);
        applyFlags(flags);
    }

    /**
     * Example: flags 7 (4|2|1) reset badges, apply wallpaper and reload the model; flags 0 only
     * set the current badge theme.
     */
    private void applyFlags(int flags) {
        if ((flags & 4) != 0) {
            ThemeBadgeState.reset();

            // For this one package the current time is also stored.
            if ("com.themelab.launcher.clash".equals(themeConfig.packageName)) {
                PreferenceStore.getInstance()
                    .putLong("ab_test_theme_set_time", System.currentTimeMillis());
            }
        }

        ThemeBadgeState.setCurrentTheme(themeConfig.packageName);

        // Bit 1: apply the theme's wallpaper
        if ((flags & 1) != 0) {
            applyWallpaper();
            // The picker is started right away, without waiting for the background wallpaper task;
            // the toast text depends on whether the wallpaper is animated.
            if (themeConfig.hasLiveWallpaper() || themeConfig.hasAnimatedWallpaper() ||
                themeResources.getBoolean("is_live_theme", false)) {
                Intent wallpaperPickerIntent = new Intent(
                    "android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                wallpaperPickerIntent.putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    new ComponentName(themeConfig.packageName, "com.themelab.launcher.ThemeWallpaperService"));
                ActivityLauncher.startActivitySafely(context, wallpaperPickerIntent);
                ToastUtil.show(
                    themeConfig.hasAnimatedWallpaper() ? R.string.a1a : R.string.a18,
                    Toast.LENGTH_LONG);
            }
        }

        // Bit 2: reload the model with the new theme
        if ((flags & 2) != 0) {
            reloadModel();
        }
    }

    private void applyWallpaper() {
        ThreadUtils.execute(() -> {
            // themeConfig is read when the task runs, so a theme set in between decides which
            // resources are used.
            ThemeResources res = themeConfig.getResourceHelper(context);
            if (res == null) {
                return;
            }
            Drawable wallpaper = null;
            try {
                wallpaper = res.getDrawable("wallpaper_static");
            } catch (Resources.NotFoundException e) {
                Logger.i("ThemeReload", "no static wallpaper as no such resource is found");
            }
            // The static wallpaper resource is tried first, then the plain one; a missing resource
            // is only logged.
            if (wallpaper == null) {
                try {
                    wallpaper = res.getDrawable("wallpaper");
                } catch (Resources.NotFoundException e) {
                    Logger.i("ThemeReload", "Skip setting wallpaper as no such resource is found");
                }
            }
            // Non-bitmap drawables, null included, are ignored without a log.
            if (wallpaper instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) wallpaper).getBitmap();
                if (bitmap == null) {
                    Logger.i("ThemeReload", "Skip setting wallpaper as resource loaded is invalid");
                    return;
                }
                try {
                    WallpaperSetter.getInstance().setBitmap(
                        HomeApplication.getAppContext(), bitmap);
                    WallpaperRefresher.getInstance().refresh();
                } catch (IOException | NullPointerException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    private void reloadModel() {
        ThreadUtils.execute(() -> {
            Logger.d("ThemeReload", "Model begin applying theme");
            model.forceReload();
        });
    }
}
