/*
 * Keeps at most one loaded rewarded ad and one loaded interstitial ad, each with its own
 * pending-loader slot, and takes them through load, show and release. Results go to the caller
 * through callbacks. A load answers at once when an ad is already held, a load is pending or the
 * placement is empty. Otherwise it takes a loader from the matching pool, and that loader's
 * listener clears the slot, keeps the first ad, logs analytics and reports null or a formatted
 * error. A show needs an earlier successful load, and the ad is released and cleared when it
 * closes or fails to display, which lets the next load start.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class AdManager2 {
    /**
     * Set by a successful interstitial load and cleared on close, display failure or release().
     * While it is non-null, a show can go ahead and a further load reports null at once.
     */
    private InterstitialAd2 interstitialAd;
    /**
     * Non-null only while an interstitial load is pending, so a second load in that window gets
     * "ad_is_loading" instead of starting another loader.
     */
    private InterstitialLoader interstitialLoader;
    /**
     * Rewarded counterpart of interstitialAd, set in onAdReceived and cleared when the ad closes,
     * fails to display or is released.
     */
    private RewardAdAdapter rewardedAd;
    /**
     * Non-null only while a rewarded load is pending; acts as the guard against overlapping
     * rewarded loads.
     */
    private RewardAdLoader rewardedLoader;
    /**
     * Reset to 0 at each rewarded show and raised by onReward, so the close callback reports 0
     * when no reward was granted.
     */
    private int rewardAmount;

    /**
     * Tells the callback null when an ad is ready and a string error code otherwise. The checks
     * run in order: held ad, then pending loader, then empty placement.
     */
    public void loadRewardedVideo(final int cpId, String placement, ResultCallback<String> callback, final Map<String, Object> extra) {
        Logger.debug("AdUtils", "loadRewardedVideo");
        if (this.rewardedAd != null) {
            if (callback != null) {
                callback.onResult((String) null);
            }
        } else if (this.rewardedLoader != null) {
            if (callback != null) {
                callback.onResult("ad_is_loading");
            }
        } else if (TextUtils.isEmpty(placement)) {
            if (callback != null) {
                callback.onResult("no_ad");
            }
        } else {
            // The loader is stored before load() is called, so a call made while this load is in
            // flight hits the "ad_is_loading" branch.
            this.rewardedLoader = RewardAdPool.getInstance().createLoader(placement);
            this.rewardedLoader.load(1, new RewardAdLoader.LoadListener() {
                @Override
                public void onAdReceived(RewardAdLoader adLoader, List<RewardAdAdapter> ads) {
                    Logger.debug("AdUtils", "loadRewardedVideo onAdReceived");
                    rewardedLoader = null;
                    // Only the first ad is kept; an empty list leaves rewardedAd null, and
                    // onAdFinished then reports an error.
                    rewardedAd = ads.size() > 0 ? ads.get(0) : null;
                    Map<String, Object> eventParams = EventParamUtils.withCommonParams(FeastSdk.getInstance().getContext(), extra);
                    FeastAnalytics.of(cpId).logEvent("Feast_Ad_Match", "RewardedVideo", eventParams);
                }

                @Override
                public void onAdFinished(RewardAdLoader reader, AcbError error) {
                    Logger.debug("AdUtils", "loadRewardedVideo onAdFinished");
                    if (error != null) {
                        Logger.debug("AdUtils", "loadRewardedVideo acbError" + error.toString());

                    }
                    rewardedLoader = null;
                    Map<String, Object> eventParams = EventParamUtils.withCommonParams(FeastSdk.getInstance().getContext(), extra);
                    FeastAnalytics.of(cpId).logEvent("Feast_Ad_Request", "RewardedVideo", eventParams);
                    if (callback != null) {
                        // The result depends on whether an ad was kept, not on the error alone.
                        // For example, with no ad and a null error the callback gets
                        // formatError("no_ad_loaded"); with an ad it gets null even if an error
                        // was passed.
                        callback.onResult(rewardedAd == null ? GameJsBridge.formatError(error == null ? "no_ad_loaded" : error.getMessage()) : null);
                    }

                }
            });
        }
    }

    /**
     * Reports (amount, null) on a normal close, (amount, "ad_display_failed") on a display error,
     * and (0, "no_ad") when no rewarded ad has been loaded.
     */
    public void showRewardedVideo(final Activity activity, final int cpId, String placement, final RewardCallback<Integer, String> callback, final Map<String, Object> extra) {
        Logger.debug("AdUtils", "showRewardedVideo0");
        if (rewardedAd != null) {
            // The pool is told about the show before the listener is attached and showAd is
            // called.
            RewardAdPool.getInstance().prepareShow(rewardedAd, placement);
            Logger.debug("AdUtils", "showRewardedVideo");

            rewardAmount = 0;
            rewardedAd.setRewardListener(new RewardAdAdapter.RewardListener() {
                @Override
                public void onReward(int amount) {
                    Logger.debug("AdUtils", "showRewardedVideo onRewarded");
                    // Any granted reward counts as at least 1. For example, onReward(0) or
                    // onReward(-2) stores 1, so a rewarded view is never reported as amount 0.
                    rewardAmount = Math.max(amount, 1);
                    Map<String, Object> eventParams = EventParamUtils.withCommonParams(FeastSdk.getInstance().getContext(), extra);
                    // For rewarded ads the show event is logged when the reward arrives, not when
                    // the ad appears.
                    FeastAnalytics.of(cpId).logEvent("Feast_Ad_Show", "RewardedVideo", eventParams);
                }

                @Override
                public void onClosed() {
                    Logger.debug("AdUtils", "showRewardedVideo onAdClosed");
                    // The ad is released and the field cleared before the callback runs, so a
                    // callback that starts a new load gets a fresh loader instead of the held-ad
                    // shortcut.
                    rewardedAd.release();
                    rewardedAd = null;
                    if (callback != null) {
                        callback.onResult(rewardAmount, null);
                    }
                }

                @Override
                public void onSkipped() {
                    // Skipping only logs; the result is still delivered by onClosed or onError.
                    Logger.debug("AdUtils", "showRewardedVideo onAdDisplay");
                }

                @Override
                public void onError(AcbError displayError) {
                    Logger.debug("AdUtils", "showRewardedVideo onAdDisplayFailed");
                    rewardedAd.release();
                    rewardedAd = null;
                    if (callback != null) {
                        callback.onResult(rewardAmount, "ad_display_failed");
                    }
                }

                @Override
                public void onClicked() {
                    Logger.debug("AdUtils", "showRewardedVideo onAdClicked");
                    // Unlike the other events, the click event logs the raw extra map without the
                    // common params merged in.
                    FeastAnalytics.of(cpId).logEvent("Feast_Ad_Click", "RewardedVideo", extra);
                }
            });

            // The listener is attached before showAd, so its callbacks are in place when the ad
            // starts.
            rewardedAd.showAd(activity, placement);
        } else if (callback != null) {
            callback.onResult(0, "no_ad");
        }
    }

    /**
     * Follows the same checks and result codes as loadRewardedVideo, but the loader comes from
     * InterstitialManager and the result is reported from onError.
     */
    public void loadInterstitialAd(final int cpId, String placement, ResultCallback<String> callback, final Map<String, Object> extra) {
        Logger.debug("AdUtils", "loadInterstitialAd1");
        if (this.interstitialAd != null) {
            Logger.debug("AdUtils", "loadInterstitialAd: interstitialAd already have one");
            if (callback != null) {
                callback.onResult((String) null);
            }
        } else if (this.interstitialLoader != null) {
            Logger.debug("AdUtils", "loadInterstitialAd: interstitialAdLoader =null");
            if (callback != null) {
                callback.onResult("ad_is_loading");
            }
        } else if (TextUtils.isEmpty(placement)) {
            Logger.debug("AdUtils", "loadInterstitialAd: placement =null");
            if (callback != null) {
                callback.onResult("no_ad");
            }
        } else {
            Logger.debug("AdUtils", "loadInterstitialAd2");
            this.interstitialLoader = InterstitialManager.getInstance().getLoader(placement);
            this.interstitialLoader.load(1, new InterstitialLoader.LoadListener() {
                @Override
                public void onLoaded(InterstitialLoader loader, List<InterstitialAd2> ads) {
                    Logger.debug("AdUtils", "loadInterstitialAd onAdReceived");
                    interstitialLoader = null;
                    // The first ad is kept, or null when the list is empty; onError then turns a
                    // null ad into a "no_ad_loaded" error.
                    interstitialAd = ads.size() > 0 ? ads.get(0) : null;
                    Map<String, Object> eventParams = EventParamUtils.withCommonParams(FeastSdk.getInstance().getContext(), extra);
                    FeastAnalytics.of(cpId).logEvent("Feast_Ad_Match", "InterstitialAd", eventParams);
                    onError(loader, null); // InterstitialLoader ends a load with onLoaded or onError, not both
                }

                @Override
                public void onError(InterstitialLoader reader, AcbError error) {
                    if (error != null) {
                        Logger.debug("AdUtils", "loadInterstitialAd acbError" + error.toString());
                    } else {
                        Logger.debug("AdUtils", "loadInterstitialAd onAdFinished");
                    }
                    interstitialLoader = null;
                    Map<String, Object> eventParams = EventParamUtils.withCommonParams(FeastSdk.getInstance().getContext(), extra);
                    FeastAnalytics.of(cpId).logEvent("Feast_Ad_Request", "InterstitialAd", eventParams);
                    if (callback != null) {
                        // Example: no ad kept and error message "timeout" gives
                        // formatError("timeout"); an ad kept gives null whatever the error.
                        callback.onResult(interstitialAd == null ? GameJsBridge.formatError(error == null ? "no_ad_loaded" : error.getMessage()) : null);
                    }

                }
            });
        }
    }

    /**
     * Reports null on close, "ad_display_failed" on a display error, and "no_ad" when nothing has
     * been loaded.
     */
    public void showInterstitialAd(Activity activity, final int cpId, String placement, final ResultCallback<String> callback, final Map<String, Object> extra) {
        if (this.interstitialAd != null) {
            Logger.debug("AdUtils", "showInterstitialAd");
            this.interstitialAd.setListener(new InterstitialAd2.InterstitialAdListener() {
                @Override
                public void onShown() {
                    // For interstitials the show event is logged on display, whereas rewarded ads
                    // log it on reward.
                    Logger.debug("AdUtils", "onAdDisplayed");
                    Map<String, Object> eventParams = EventParamUtils.withCommonParams(FeastSdk.getInstance().getContext(), extra);
                    FeastAnalytics.of(cpId).logEvent("Feast_Ad_Show", "InterstitialAd", eventParams);
                }

                @Override
                public void onFailed(AcbError error2) {
                    Logger.debug("AdUtils", "onAdDisplayFailed");
                    interstitialAd.release();
                    interstitialAd = null;
                    if (callback != null) {
                        callback.onResult("ad_display_failed");
                    }
                }

                @Override
                public void onClicked() {
                    Logger.debug("AdUtils", "onAdClicked");
                    FeastAnalytics.of(cpId).logEvent("Feast_Ad_Click", "InterstitialAd", extra);
                }

                @Override
                public void onClosed() {
                    Logger.debug("AdUtils", "onAdClosed");
                    // Cleared before the callback so that a follow-up load from the callback
                    // starts a new request.
                    interstitialAd.release();
                    interstitialAd = null;
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            });

            this.interstitialAd.show(activity, placement);
            Logger.debug("AdUtils", "InterstitialAd after show");
        } else if (callback != null) {
            callback.onResult("no_ad");
        }
    }


    /**
     * Releases whichever ads are held. A later load or show then starts from the empty state.
     */
    public void release() {
        Logger.debug("AdUtils", "releaseAds");
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
        if (rewardedAd != null) {
            rewardedAd.release();
            rewardedAd = null;
        }
    }

}
