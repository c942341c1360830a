/*
 * Wraps an AdMob InterstitialAd for InterstitialAd2: a listener set in the constructor maps
 * opening to notifyShown, impressions to recordImpression, closing to notifyClose and leaving the
 * app to notifyClick. showWithChance shows only a loaded ad, and onRelease detaches the listener
 * and drops both references.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialAd extends InterstitialAd2 {
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdOpened() {
            Logger.info("AcbAdmobInterstitialAd", "onAdOpened(), Ad display");
            notifyShown();
        }

        @Override
        public void onAdImpression() {
            recordImpression();
        }

        @Override
        public void onAdClosed() {
            Logger.info("AcbAdmobInterstitialAd", "onAdClosed(), user close the Ad");
            notifyClose();
        }

        @Override
        public void onAdLeftApplication() {
            Logger.info("AcbAdmobInterstitialAd", "onAdLeftApplication(), user click the Ad");
            notifyClick();
        }
    };
    protected InterstitialAd interstitialAd;

    public AdmobInterstitialAd(VendorConfig placement, InterstitialAd admobInterstitial) {
        super(placement);
        this.interstitialAd = admobInterstitial;
        this.interstitialAd.setAdListener(adListener);
    }

    /**
     * An ad that is not loaded is skipped with no callback; for a loaded one the impression
     * tracker is called before show, keyed by the placement name.
     */
    @Override public void showWithChance(Activity activity) {
        Logger.info("AcbAdmobInterstitialAd", "show(), interstitialAd = " + interstitialAd);

        if (interstitialAd != null) {
            Logger.info("AcbAdmobInterstitialAd", "showAd(), interstitialAd.isLoaded() = " + interstitialAd.isLoaded());

            if (interstitialAd.isLoaded()) {
                ImpressionTracker.track(getConfig().getPlacementName());
                interstitialAd.show();
            }
        }
    }

    /**
     * Once the fields are nulled, later showWithChance calls only log and do nothing.
     */
    @Override protected void onRelease() {
        super.onRelease();
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            this.adListener = null;
            this.interstitialAd = null;
        }
    }
}
