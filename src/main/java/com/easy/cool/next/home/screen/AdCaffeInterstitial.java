package com.easy.cool.next.home.screen;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Full-screen AdCaffe ad. No AdCaffe server is reachable, so a load ends in no fill.
 */
public class AdCaffeInterstitial extends FrameLayout {

    public interface InterstitialAdListener {
        void onAdLoaded(AdCaffeInterstitial ad);

        void onAdFailed(AdCaffeInterstitial ad);

        void onAdShown(AdCaffeInterstitial ad);

        void onAdDismissed(AdCaffeInterstitial ad);

        void onAdClosed(AdCaffeInterstitial ad);
    }

    private InterstitialAdListener interstitialAdListener;

    public AdCaffeInterstitial(Context context) {
        super(context);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        interstitialAdListener = listener;
    }

    public InterstitialAdListener getInterstitialAdListener() {
        return interstitialAdListener;
    }

    public void load(String placementId) {
        if (interstitialAdListener != null) {
            interstitialAdListener.onAdFailed(this);
        }
    }
}
