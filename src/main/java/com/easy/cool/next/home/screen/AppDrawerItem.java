package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * A feature entry of the app drawer (battery, emoji, antivirus, ...). Its component has the
 * package "feature" and the feature name as class. An entry that launches directly starts its
 * intent like an app; the others are handled by their intent action.
 */
public class AppDrawerItem extends AppInfo {
    public final String featureLabel;
    private final String featureName;
    private final boolean launchesDirectly;

    public AppDrawerItem(String featureName, String featureLabel, CharSequence title, Intent intent,
                         boolean launchesDirectly) {
        this.featureName = featureName;
        this.featureLabel = featureLabel;
        this.title = title;
        this.intent = intent;
        this.launchesDirectly = launchesDirectly;
        this.componentName = new ComponentName("feature", featureName);
    }

    public String getFeatureName() {
        return featureName;
    }

    public boolean launchesDirectly() {
        return launchesDirectly;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return intent;
    }
}
