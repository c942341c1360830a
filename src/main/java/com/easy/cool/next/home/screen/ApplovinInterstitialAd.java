/*
 * An interstitial ad object that shows nothing itself. showWithChance registers this object with
 * the shared interstitial manager under the first configured zone id, and the manager reaches back
 * through the AdAdapter callbacks. Release unregisters the object from that same zone.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

public class ApplovinInterstitialAd extends InterstitialAd2 implements VendorAdapterManager.AdAdapter {

    public ApplovinInterstitialAd(VendorConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void onShow() {
        notifyFinish();
    }

    @Override
    public void onClick() {

    }

    @Override
    public void showWithChance(Activity activity) {
        // Only the first configured id is used as the zone key, so the id array must not be empty.
        Logger.info("AcbApplovinInterstitialAd", "showAd: " + adConfig.getIds()[0]);
        ApplovinInterstitialManager.getInstance().markReady(adConfig.getIds()[0], this);

    }

    @Override
    public void notifyFailed(AdErrorInfo errorCode) {
        dispatchAdFailed(errorCode);
    }

    @Override
    public void onClose() {
        notifyClick();
    }

    @Override
    public void onLoaded() {
        notifyClose();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        Logger.info("AcbApplovinInterstitialAd", "on Ad released");
        // Must pass the same zone and instance given to markReady so the manager can drop this
        // adapter.
        ApplovinInterstitialManager.getInstance().releaseAdapter(adConfig.getIds()[0], this);
    }

}
