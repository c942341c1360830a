package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * Boost result guide shown by LauncherFloatWindowManager (BOOST_TIP). Its content is not in the
 * first commit; the view holds what the manager hands it and closes through BaseLayout.
 */
public class BoostTipGuideView extends BaseLayout {

    private final BoostAppInfo boostApp;
    private final int boostedCount;
    private final BoostSettings settings;
    private final ExpressAdView ad;

    public BoostTipGuideView(Context context, BoostAppInfo boostApp, int boostedCount, BoostSettings settings, ExpressAdView ad) {
        super(context);
        this.boostApp = boostApp;
        this.boostedCount = boostedCount;
        this.settings = settings;
        this.ad = ad;
    }

    @Override
    public void onRemove() {
        if (ad != null) {
            ad.release();
        }
    }
}
