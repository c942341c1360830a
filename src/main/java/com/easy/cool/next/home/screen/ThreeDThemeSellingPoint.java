/*
 * Same action as ThemeSellingPoint, launching through IntentUtils.launchApp with the configured
 * content and sharing the "clicked_featuretheme" flag, but reporting the 3D theme tip type.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

public class ThreeDThemeSellingPoint extends SellingPointTip {
    @Override
    protected void onFeatureClick(Activity activity) {
        super.onFeatureClick(activity);
        IntentUtils.launchApp(content);
    }

    @Override
    protected boolean isFeatureClicked() {
        return PreferenceStore.getInstance().getBoolean("clicked_featuretheme", false);
    }

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.SELLING_POINT_3D_THEME;
    }
}
