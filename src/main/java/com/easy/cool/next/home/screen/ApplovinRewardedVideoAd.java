/*
 * A rewarded video ad object that hands showing to the shared rewarded video manager. showAd
 * registers this object under the first configured zone id, and the manager reaches back through
 * the AdAdapter callbacks. Release unregisters the object from that same zone.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

public class ApplovinRewardedVideoAd extends RewardAdAdapter implements VendorAdapterManager.AdAdapter {

    public ApplovinRewardedVideoAd(VendorConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void onShow() {
        recordImpression();
    }

    @Override
    public void onClick() {
        onRewardEarned();
    }

    @Override
    public void showAd(Activity activity) {
        // Only the first configured id is used as the zone key, so the id array must not be empty.
        ApplovinRewardedVideoManager.getInstance().markReady(getConfig().getIds()[0], this);
    }

    @Override
    public void onError(AcbError errorCode) {
        onAdError(errorCode);
    }

    @Override
    public void onClose() {
        onAdClicked();
    }

    @Override
    public void onLoaded() {
        onAdClosed();
    }

    @Override
    protected void onRelease() {
        // Unregisters before the base release runs, using the same zone and instance that were
        // passed to markReady.
        ApplovinRewardedVideoManager.getInstance().releaseAdapter(getConfig().getIds()[0], this);
        super.onRelease();
    }
}
