package com.easy.cool.next.home.screen;

import android.app.Activity;

/**
 * A loaded full-screen ad taken from AdCache.
 */
public abstract class InterstitialAd {

    public interface AdListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();

        void onAdFailed(AdLoadError error);
    }

    protected AdListener adListener;

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public abstract void show(Activity activity);

    public void destroy() {
        adListener = null;
    }
}
