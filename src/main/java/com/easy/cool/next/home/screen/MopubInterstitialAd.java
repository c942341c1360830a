/*
 * Shows a loaded MoPubInterstitial and maps its callbacks onto InterstitialAd2: shown becomes
 * onFinish, a click becomes notifyClick and dismissal becomes notifyClose. The listener is
 * attached only inside show, and release detaches it and destroys the SDK object.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MopubInterstitialAd extends InterstitialAd2 {
    private MoPubInterstitial interstitialAd;

    public MopubInterstitialAd(VendorConfig config, MoPubInterstitial interstitialAd) {
        super(config);
        this.interstitialAd = interstitialAd;
        // Overrides the inherited timeout value for this vendor.
        this.timeout = 60000;
    }

    @Override
    public void show(Activity activity) {
        Logger.e("AcbMopubInterstitialAd", "show(), interstitialAd = " + interstitialAd);
        // If the interstitial is null or not ready, show returns silently: no failure is notified
        // and no listener is attached.
        if (interstitialAd != null) {
            Logger.e("AcbMopubInterstitialAd", "showAd(), interstitialAd.isReady() = " + interstitialAd.isReady());
            if (interstitialAd.isReady()) {
                // The listener is attached just before showing, so load and failure events from
                // earlier are never seen here.
                interstitialAd.setInterstitialAdListener(
                        new MoPubInterstitial.InterstitialAdListener() {

                            @Override
                            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            }

                            @Override
                            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

                            }

                            @Override
                            public void onInterstitialShown(MoPubInterstitial interstitial) {
                                Logger.e("AcbMopubInterstitialAd", "onInterstitialShown(), Ad shown");
                                // Completion is reported when the ad is shown, not when it is
                                // dismissed.
                                onFinish();

                            }

                            @Override
                            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                                Logger.e("AcbMopubInterstitialAd", "onInterstitialClicked(), Ad clicked");
                                notifyClick();
                            }

                            @Override
                            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                                Logger.e("AcbMopubInterstitialAd", "onInterstitialDismissed(), Ad close");
                                notifyClose();
                            }
                        });

                interstitialAd.show();
            }
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        if (interstitialAd != null) {
            // The listener is cleared before destroy so that no callback reaches this released
            // wrapper; the field keeps its reference.
            interstitialAd.setInterstitialAdListener(null);
            interstitialAd.destroy();
        }
    }

}
