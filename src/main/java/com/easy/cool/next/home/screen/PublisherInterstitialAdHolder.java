/*
 * Shows a loaded Google Ad Manager interstitial and reports its lifecycle to the base interstitial
 * class. showWithChance installs a listener at show time, applies the mute state and then shows
 * the ad. The listener maps opening to shown, clicks and leaving the app to click, impressions to
 * recordImpression, and closing to close. Both closing and onRelease drop the listener and the ad
 * reference, so a later showWithChance throws inside its try block and is only reported.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class PublisherInterstitialAdHolder extends InterstitialAd2 {
    private static final String TAG = PublisherInterstitialAdHolder.class.getSimpleName();

    private PublisherInterstitialAd ad;

    public PublisherInterstitialAdHolder(VendorConfig adConfig, PublisherInterstitialAd ad) {
        super(adConfig);

        this.ad = ad;
    }

    @Override
    public void showWithChance(Activity activity) {
        try {
            // The listener is attached here rather than in the constructor, so events before
            // showing reach no handler of this class.
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    PublisherInterstitialAdHolder.this.notifyClick();
                    Logger.debug(TAG, "Ad Clicked");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    PublisherInterstitialAdHolder.this.notifyClose();
                    Logger.debug(TAG, "Ad Closed");
                    // Closing clears the listener and the reference so the ad is not kept after
                    // being seen, and onRelease then finds null and skips.
                    if (ad != null) {
                        ad.setAdListener(null);
                        ad = null;
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdImpression() {
                    recordImpression();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Leaving the application is also reported as a click.
                    PublisherInterstitialAdHolder.this.notifyClick();
                    Logger.debug(TAG, "Ad Clicked onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Logger.debug(TAG, "Ad Display");
                    PublisherInterstitialAdHolder.this.notifyShown();
                }
            });
            // Passes this ad's mute state to ImpressionTracker just before showing.
            ImpressionTracker.setAppMuted(isMuted());
            ad.show();
        } catch (Throwable e) {
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable throwable) {

            }
        }
    }

    @Override
    protected void onRelease() {
        Logger.debug(TAG, "Ad doRelease");

        // The null check is needed because closing may already have cleared the ad.
        if (null != ad) {
            ad.setAdListener(null);
            ad = null;
        }

        super.onRelease();
    }
}
