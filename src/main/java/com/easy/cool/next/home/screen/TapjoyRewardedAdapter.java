/*
 * Wraps a Tapjoy placement supplied at construction so that the shared reward ad base class can
 * show it and receive its events. showAd shows content only when the placement exists and reports
 * its content as ready, and otherwise reports a third-party SDK error. The public callback methods
 * pass display and close events to the base class's impression and close handling.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

import com.tapjoy.TJPlacement;

/**
 * This is an wrapper class of the Tapjoy RewardedVideo Ad
 */

public class TapjoyRewardedAdapter extends RewardAdAdapter {

    /**
     * Set once in the constructor and may be null, which showAd checks before any use.
     */
    private TJPlacement placement;

    public TapjoyRewardedAdapter(VendorConfig parameters, TJPlacement placement) {
        super(parameters);
        this.placement = placement;
    }

    // Tapjoy RewardedVideo callback [START]
    public void onShow() {
        Logger.log("TapjoyRewardedVideoAdapter", "Tapjoy onAdDisplayed");
        super.recordImpression();
    }

    public void onRewardGranted() {
        super.onAdClicked();
    }
    // Tapjoy RewardedVideo callback [END]

    @Override
    public void showAd(Activity activity) {
        if (placement == null) {
            onAdError(AdErrors.thirdPartySdkError("Tapjoy RewardedVideo",
                    "Tapjoy placement null "));
            return;
        }

        Logger.log("TapjoyRewardedVideoAdapter", "mTjPlacement.isContentReady()    " + placement.isContentReady());
        // Content that has not finished loading is reported as an error instead of being shown.
        if (placement.isContentReady()) {
            placement.showContent();
        } else {
            onAdError(AdErrors.thirdPartySdkError("Tapjoy RewardedVideo",
                    "Tapjoy placement isContentReady() is false"));
        }
    }

    public void onAdClosed2() {
        Logger.log("TapjoyRewardedVideoAdapter", "Tapjoy onAdClosed");
        super.onAdClosed();
    }

    @Override
    protected void onRelease() {
        // The base class release runs before the log line.
        super.onRelease();
        Logger.log("TapjoyRewardedVideoAdapter", "do release");
    }
}
