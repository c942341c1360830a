/*
 * Wraps a MyTargetInterstitial for InterstitialAd2. SDK dismiss, click and video-complete events
 * become notifyClose, notifyClick and onFinish, and show turns a missing ad or a throw from the
 * SDK into notifyFailed.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

public class MyTargetInterstitialAd extends InterstitialAd2 {
    private static final String TAG = MyTargetInterstitialAd.class.getSimpleName();
    private MyTargetInterstitial interstitialAd;


    public MyTargetInterstitialAd(VendorConfig config, MyTargetInterstitial interstitialAd) {
        super(config);

        this.interstitialAd = interstitialAd;


        // The constructor dereferences the ad, so the ad must be non-null; load, no-ad and display
        // events are not forwarded.
        this.interstitialAd.setListener(new MyTargetInterstitial.AdListener2() {
            @Override
            public void onLoad(final MyTargetInterstitial ad) {
            }

            @Override
            public void onNoAd(final String s, final MyTargetInterstitial ad) {
            }

            @Override
            public void onDismiss(final MyTargetInterstitial ad) {
                notifyClose();
            }

            @Override
            public void onDisplay(final MyTargetInterstitial ad) {
            }

            @Override
            public void onClick(final MyTargetInterstitial ad) {
                notifyClick();
            }

            @Override
            public void onVideoCompleted(final MyTargetInterstitial myTargetInterstitial) {
                // Completion is tied to the video finishing, not to the ad being displayed.
                onFinish();
            }
        });
    }


    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    @Override
    public void show(Activity activity) {
        Logger.e(TAG, "show(), interstitialAd = " + interstitialAd);

        // A null ad reports error code 20; a Throwable from show reports code 9 after printing the
        // stack trace.
        if (interstitialAd == null) {
            notifyFailed(AdErrors.create(20));
            return;
        }

        try {
            if (interstitialAd != null) {
                interstitialAd.show();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            notifyFailed(AdErrors.create(9));
        }
    }
}
