package com.easy.cool.next.home.screen;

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
}
