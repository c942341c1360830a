package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * Five-star rating guide (FIVE_STAR_RATE) shown by LauncherFloatWindowManager. Its content is not in the first commit; it has the
 * BaseTipView behaviour only.
 */
public class FeatureItem extends BaseTipView {

    public FeatureItem(Context context) {
        super(context);
    }
}
