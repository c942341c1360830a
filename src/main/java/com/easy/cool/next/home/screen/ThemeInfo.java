package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A launcher theme: an installed theme package, or this app itself for the default theme, with
 * what its entry in the "Themes" / "OnlineDescriptions" config list says about it. Two records
 * are the same theme when their package names match.
 */
public class ThemeInfo {
    public String packageName;
    public String name;
    public String description;
    public String iconUrl;
    public String previewUrl;
    public String imageUrl;
    public List<String> imageUrls = new ArrayList<>();
    public String storeUrl;
    public int onlineId;
    public int badgeType;
    /**
     * How icons are processed: 1 to 5 by a processor built into the launcher, any other positive
     * value by the theme app itself, 0 not at all.
     */
    public int type;

    private boolean online;
    private boolean hot;
    private boolean recommended;
    private boolean liveWallpaper;
    private boolean animatedWallpaper;

    /**
     * The built-in theme: this app's own package and resources.
     */
    public static ThemeInfo getDefault() {
        return create(HomeApplication.getAppContext().getPackageName(), null);
    }

    /**
     * The theme of the package, filled from its entry in the descriptions when there is one. The
     * name falls back to the installed package's label.
     */
    public static ThemeInfo create(String packageName, List<?> descriptions) {
        ThemeInfo theme = new ThemeInfo();
        theme.packageName = packageName;
        if (descriptions != null) {
            for (Object item : descriptions) {
                if (item instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, ?> config = (Map<String, ?>) item;
                    if (TextUtils.equals(packageName, ConfigPathResolver.getString(config, "PackageName"))) {
                        theme.fill(config);
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(theme.name)) {
            theme.name = getLabel(packageName);
        }
        return theme;
    }

    private void fill(Map<String, ?> config) {
        online = true;
        name = ConfigPathResolver.getString(config, "Name");
        description = ConfigPathResolver.getString(config, "Description");
        iconUrl = ConfigPathResolver.getString(config, "Icon");
        previewUrl = ConfigPathResolver.getString(config, "Preview");
        imageUrl = ConfigPathResolver.getString(config, "Image");
        List<String> images = ConfigPathResolver.getList(config, "Images");
        if (images != null) {
            imageUrls.addAll(images);
        }
        storeUrl = ConfigPathResolver.getString(config, "StoreUrl");
        onlineId = ConfigPathResolver.getInt(config, 0, "Id");
        badgeType = ConfigPathResolver.getInt(config, 0, "BadgeType");
        type = ConfigPathResolver.getInt(config, 0, "IconType");
        hot = ConfigPathResolver.getBoolean(config, false, "Hot");
        recommended = ConfigPathResolver.getBoolean(config, false, "Recommended");
        liveWallpaper = ConfigPathResolver.getBoolean(config, false, "LiveWallpaper");
        animatedWallpaper = ConfigPathResolver.getBoolean(config, false, "AnimatedWallpaper");
    }

    private static String getLabel(String packageName) {
        PackageManager pm = HomeApplication.getAppContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public boolean isInstalled() {
        return DefaultLauncherChecker.isPackageInstalled(packageName);
    }

    /**
     * The online list describes the theme, so the store can install or update it.
     */
    public boolean isUpdatable() {
        return online;
    }

    /**
     * A theme whose package is still on the device.
     */
    public boolean isValid() {
        return isInstalled();
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean supportsProcessing() {
        return type > 0;
    }

    public boolean hasLiveWallpaper() {
        return liveWallpaper;
    }

    public boolean hasAnimatedWallpaper() {
        return animatedWallpaper;
    }

    /**
     * The theme package's resources, or null when the package is not installed.
     */
    public ThemeResources getResourceHelper(Context context) {
        return ThemeResources.load(context, packageName);
    }

    public boolean equals(String packageName) {
        return TextUtils.equals(this.packageName, packageName);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThemeInfo && equals(((ThemeInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return packageName;
    }
}
