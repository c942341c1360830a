/*
 * Shows a TJPlacement through InterstitialAd2 and reports a failure when the placement is null or
 * its content is not ready. Placement events come in through the public onAd methods, which map
 * close, click and display to notifyClose, notifyClick and onFinish.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

import com.tapjoy.TJPlacement;

public class TapjoyInterstitialAd extends InterstitialAd2 {
    private TJPlacement placement;

    public TapjoyInterstitialAd(VendorConfig config, TJPlacement placement) {
        super(config);
        this.placement = placement;
    }


    @Override
    public void show(Activity activity) {
        if (placement == null) {
            notifyFailed(AdErrors.thirdPartySdkError("Tapjoy Interstitial", "Tapjoy placement null "));
            return;
        }

        Logger.d("TapjoyInterstitialAdapter", "mTjPlacement.isContentReady()    " + placement.isContentReady());

        if (placement.isContentReady()) {
            placement.showContent();
        } else {
            notifyFailed(AdErrors.thirdPartySdkError("Tapjoy Interstitial", "Tapjoy placement isContentReady() is false"));
        }
    }

    /**
     * Release only logs; the placement is neither cleared nor touched.
     */
    @Override
    protected void onRelease() {
        super.onRelease();
        Logger.d("TapjoyInterstitialAdapter", "do release");

    }

    public void onAdClosed() {
        Logger.d("TapjoyInterstitialAdapter", "Tapjoy onAdClosed");
        super.notifyClose();
    }

    public void onAdClicked() {
        Logger.d("TapjoyInterstitialAdapter", "Tapjoy onAdClicked");
        super.notifyClick();
    }

    /**
     * Completion is reported when the ad is displayed.
     */
    public void onAdDisplayed() {
        Logger.d("TapjoyInterstitialAdapter", "Tapjoy onAdDisplayed");
        super.onFinish();
    }
}
