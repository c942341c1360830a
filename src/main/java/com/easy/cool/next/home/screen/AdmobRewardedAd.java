/*
 * Wraps an AdMob RewardedAd for RewardAdAdapter; showAd displays it and maps the show callbacks to
 * onAdError, recordImpression, onAdClosed and onRewardEarned.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public class AdmobRewardedAd extends RewardAdAdapter {
    private RewardedAd rewardedAd;

    public AdmobRewardedAd(VendorConfig placement, RewardedAd rewardedAd) {
        super(placement);
        this.rewardedAd = rewardedAd;
    }

    /**
     * rewardedAd is used without a null check, so it must be set. The impression tracker is called
     * before show, so it also counts shows that then fail; each call passes a new callback to the
     * SDK.
     */
    @Override
    public void showAd(Activity activity) {
        Logger.info("AcbAdmobRewardAd", "show(), AcbAdmobRewardedVideoAd show ");
        ImpressionTracker.track(getConfig().getPlacementName());
        rewardedAd.show(activity, new RewardedAdCallback() {
            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                Logger.debug("AcbAdmobRewardAd", "onRewardedAdFailedToShow");
                onAdError(AdErrors.thirdPartySdkError("AcbAdmobRewardAd", "Rewarded Ad Failed To Show"));
            }

            @Override
            public void onRewardedAdOpened() {
                Logger.debug("AcbAdmobRewardAd", "onRewardedAdOpened");
                // Opening the ad is reported as an impression; the ad stays open for the reward and
                // the close.
                recordImpression();
            }

            @Override
            public void onRewardedAdClosed() {
                Logger.debug("AcbAdmobRewardAd", "onRewardedAdClosed");
                onAdClosed();
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Logger.debug("AcbAdmobRewardAd", "onUserEarnedReward");
                onRewardEarned();
            }
        });
    }
}
