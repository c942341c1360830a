// Stand-in for Google Ad Manager's PublisherInterstitialAd: never loaded here, so show() does
// nothing.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {
    private AdListener adListener;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
    }
}
