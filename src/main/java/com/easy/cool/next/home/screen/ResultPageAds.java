/*
 * preload tops up the result-page native, express and interstitial pools. getInterstitial takes at
 * most one interstitial from a placement and returns null when the manager gives null or an empty
 * list.
 */
package com.easy.cool.next.home.screen;

import java.util.List;

public class ResultPageAds {
    private static final String TAG = ResultPageAds.class.getSimpleName();

    public static void preload() {
        Logger.log(TAG, "result page preload ads ====");
        AdPreloadUtils.preloadNative(AdPlacement.NATIVE_RESULT);
        AdPreloadUtils.preloadExpress(AdPlacement.EXPRESS);
        AdPreloadUtils.preloadInterstitial(AdPlacement.INTERSTITIAL);
    }

    public static InterstitialAd2 getInterstitial(String placement) {
        List<InterstitialAd2> ads = InterstitialManager.getInstance().getAds(placement, 1);
        return ads != null && !ads.isEmpty() ? ads.get(0) : null;
    }
}
