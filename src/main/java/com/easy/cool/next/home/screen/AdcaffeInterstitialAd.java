/*
 * Adapts an AdCaffe InterstitialView to InterstitialAd2: the constructor attaches a listener whose
 * overrides I, V and Z forward to onFinish, notifyClick and notifyClose, and showWithChance
 * displays the ad only when the view reports it loaded.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

import com.ad.adcaffe.adview.interstitial.InterstitialView;

public class AdcaffeInterstitialAd extends InterstitialAd2 {
    private InterstitialView interstitialView;
    /**
     * Overrides other than I, V and Z are empty, so those SDK events reach no other code.
     */
    private InterstitialView.S listener = new InterstitialView.S() {
        @Override
        public void Code(InterstitialView interstitialView) {

        }

        @Override
        public void B(InterstitialView interstitialView) {

        }

        @Override
        public void Code(Exception e) {

        }

        @Override
        public void I(InterstitialView interstitialView) {
            onFinish();
        }

        @Override
        public void V(InterstitialView interstitialView) {
            notifyClick();
        }

        @Override
        public void Z(InterstitialView interstitialView) {
            notifyClose();
        }
    };

    public AdcaffeInterstitialAd(VendorConfig placement, InterstitialView interstitialView) {
        super(placement);
        this.interstitialView = interstitialView;
        this.interstitialView.setInterstitialAdListener(listener);
    }

    /**
     * A view that is not loaded yet is skipped with no callback; a throw from the load check or
     * from showAd is printed and reported through notifyFailed.
     */
    @Override
    public void showWithChance(Activity activity) {
        Logger.info("AcbAdcaffeInterstitialAd", "show(), interstitialView = " + interstitialView);

        if (interstitialView != null) {
            Logger.info("AcbAdcaffeInterstitialAd", "showAd(), interstitialAd.isLoaded() = " + interstitialView.isAdLoaded());

            try {
                if (interstitialView.isAdLoaded()) {
                    interstitialView.showAd();
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
                notifyFailed(AdErrors.create(9));
            }
        }
    }
}
