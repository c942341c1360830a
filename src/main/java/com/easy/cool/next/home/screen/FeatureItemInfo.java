package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

/**
 * A feature icon of the launcher (boost, themes, all apps, ...): a shortcut whose intent action
 * names the feature. featureId 19 is the all-apps icon, which cannot be removed.
 */
public class FeatureItemInfo extends ShortcutInfo {
    public int featureId;
    public int featureType;
    public String featureKey;
    public int badgeType;

    public String getFeatureType() {
        return featureKey;
    }

    public String getAnalyticsName() {
        return featureKey;
    }

    public boolean isRemovable() {
        return featureId != 19;
    }

    /**
     * The feature icon of the desktop with this feature name, or null when the desktop has none.
     */
    public static FeatureItemInfo fromName(String featureKey) {
        return LauncherModel.findFeature(featureKey);
    }

    /** The name of the desktop feature icon with this id, or null. */
    public static String getKey(int featureId) {
        FeatureItemInfo feature = LauncherModel.findFeature(featureId);
        return feature == null ? null : feature.featureKey;
    }

    /** The id of the desktop feature icon with this name, or -1. */
    public static int getItemId(String featureKey) {
        FeatureItemInfo feature = LauncherModel.findFeature(featureKey);
        return feature == null ? -1 : feature.featureId;
    }

    /** The title the desktop shows for the feature, or null. */
    public static CharSequence loadTitle(Context context, String featureKey) {
        FeatureItemInfo feature = LauncherModel.findFeature(featureKey);
        return feature == null ? null : feature.title;
    }

    /** The icon of the feature from the icon cache, or null. */
    public static Bitmap loadIcon(Context context, String featureKey, UserHandle user) {
        FeatureItemInfo feature = LauncherModel.findFeature(featureKey);
        return feature == null ? null : feature.getIcon(AppIconManager.getInstance().getIconCache());
    }

    /** The app's version code, recorded with a feature guide that was shown. */
    public static int getVersion() {
        Context context = HomeApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The badge a feature falls back to when none is given: no badge. */
    public static BadgeConfig getDefaultBadgeInfo(int featureId) {
        return BadgeConfig.createDefault();
    }

    /** The theme icon's "+1" badge, which opens the theme list on its second tab. */
    public static BadgeConfig getBadgeConfigOne() {
        return new BadgeConfig(BadgeConfig.TYPE_TEXT, "+1", 0);
    }

    /** The theme icon's plain dot badge. */
    public static BadgeConfig getBadgeConfigTwo() {
        return BadgeConfig.dotBadge();
    }
}
