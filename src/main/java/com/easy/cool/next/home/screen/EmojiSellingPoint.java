package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Intent;

import com.easy.cool.next.home.screen.emoji.EmojiActivity;

public class EmojiSellingPoint extends SellingPointTip {
    @Override
    protected void onFeatureClick(Activity activity) {
        super.onFeatureClick(activity);
        Intent intent = new Intent(activity, EmojiActivity.class);
        // The configured Content string selects the tab.
        intent.putExtra("selected_tab_name", content);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isFeatureClicked() {
        // Once true, the base tip sets its feature-clicked flag and is not shown.
        return PreferenceStore.getInstance().getBoolean("clicked_featureemoji", false);
    }

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.SELLING_POINT_EMOJI;
    }
}
