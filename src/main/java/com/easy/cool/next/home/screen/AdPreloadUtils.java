/*
 * Four top-up helpers, one per ad pool type, each asking its manager how many ads a placement
 * holds. Each requests exactly one more ad when the count is below one, then logs the count. They
 * are called from config refresh and result-page preloading.
 */
package com.easy.cool.next.home.screen;

public class AdPreloadUtils {

    public static void preloadInterstitial(String adPlacement) {
        int count = InterstitialManager.getInstance().getCount(adPlacement);
        // With a count of 0 one ad is requested, while a count of 2 skips loading. A pool is never
        // filled past one by this call.
        if (count < 1) {
            InterstitialManager.getInstance().load(1, adPlacement);
        }

        // The logged count is the value read before any load was requested.
        Logger.log("AdPreloadUtils | goldeneyead", "preloadInterstitialAd: adPlacement = " + adPlacement + ", count = " + count);
    }

    public static void preloadExpress(String adPlacement) {
        int count = ExpressAdLoader.getInstance().getCount(adPlacement);
        if (count < 1) {
            ExpressAdLoader.getInstance().load(1, adPlacement);
        }

        Logger.log("AdPreloadUtils | goldeneyead", "preloadExpressAd: adPlacement = " + adPlacement + ", count = " + count);
    }

    public static void preloadNative(String adPlacement) {
        int count = NativeAdLoader2.getInstance().getCount(adPlacement);
        if (count < 1) {
            NativeAdLoader2.getInstance().load(1, adPlacement);
        }

        Logger.log("AdPreloadUtils | goldeneyead", "preloadNativeAd: adPlacement = " + adPlacement + ", count = " + count);
    }

    public static void preloadReward(String adPlacement) {
        int count = RewardAdPool.getInstance().getCount(adPlacement);
        if (count < 1) {
            RewardAdPool.getInstance().load(1, adPlacement);
        }

        Logger.log("AdPreloadUtils | goldeneyead", "preloadRewardAd: adPlacement = " + adPlacement + ", count = " + count);
    }
}
