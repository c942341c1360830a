/*
 * Selling-point tip that opens the color-phone screen with a theme preview stacked on top when its
 * feature is clicked. It picks the preview position by parsing the configured content string as an
 * integer and matching it against the ids from ThemeCatalog.getAllThemes(). Its clicked state is a
 * stored boolean.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Intent;

import com.daltator.color.phone.activity.ColorPhoneActivity;
import com.daltator.color.phone.activity.ThemePreviewActivity;

import java.util.ArrayList;

public class CallThemeSellingPoint extends SellingPointTip {
    @Override
    protected void onFeatureClick(Activity activity) {
        super.onFeatureClick(activity);
        // Stays 0 when content is not a number or no catalog id matches; e.g. content "7" with ids
        // [3, 7, 9] gives position 1.
        int position = 0;

        try {
            ArrayList<ThemeCatalog> catalogs = ThemeCatalog.getAllThemes();
            int catalogId = Integer.valueOf(content);
            for (int i = 0; i < catalogs.size(); i++) {
                if (catalogs.get(i).getId() == catalogId) {
                    position = i;
                    break;
                }
            }
        } catch (java.lang.NumberFormatException e) {
            e.printStackTrace();
        }

        Intent color = new Intent(activity, ColorPhoneActivity.class);
        color.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent flashTheme = new Intent(activity, ThemePreviewActivity.class);
        flashTheme.putExtra("position", position);
        flashTheme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting both intents together puts the preview above ColorPhoneActivity, so backing out
        // of the preview lands on the color-phone screen.
        activity.startActivities(new Intent[]{color, flashTheme});
    }

    @Override
    protected boolean isFeatureClicked() {
        return PreferenceStore.getInstance().getBoolean("clicked_featurecall.theme", false);
    }

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.SELLING_POINT_FLASH_SCREEN;
    }
}
