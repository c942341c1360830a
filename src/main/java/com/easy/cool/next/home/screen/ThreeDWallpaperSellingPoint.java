/*
 * Same action as LiveWallpaperSellingPoint, applying the wallpaper found by the configured content
 * name, but reporting the 3D wallpaper tip type. Both read "clicked_featurewallpaper", so a stored
 * true blocks both tips.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

import com.easy.cool.next.home.screen.customize.WallpaperInfo;

public class ThreeDWallpaperSellingPoint extends SellingPointTip {
    @Override
    protected void onFeatureClick(Activity activity) {
        super.onFeatureClick(activity);
        ThemeBadgeState.applyWallpaper(activity, WallpaperInfo.findByName(content));
    }

    @Override
    protected boolean isFeatureClicked() {
        return PreferenceStore.getInstance().getBoolean("clicked_featurewallpaper", false);
    }

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.SELLING_POINT_3D_WALLPAPER;
    }
}
