/*
 * Wraps an already built Google Ad Manager banner view as an express ad. Its listener forwards
 * impressions and ad openings to the base class's impression and click handling. createView
 * returns that same view, and release tears the view down on a pooled handler.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class PublisherBannerAd extends ExpressAd {

    private PublisherAdView adView;

    public PublisherBannerAd(VendorConfig adConfig, PublisherAdView adView) {
        super(adConfig);

        this.adView = adView;
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdImpression() {
                PublisherBannerAd.this.recordImpression();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // An opened ad is counted as a click.
                PublisherBannerAd.this.onAdClick();
            }
        });
    }

    @Override
    public View createView(Context context) {
        return adView;
    }

    @Override
    protected void onRelease() {
        // Teardown is posted to the ThreadPools2 handler, so it runs after this method and the
        // base release return. The null check stops a second run from touching a destroyed view.
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.setAdListener(null);
                    adView.destroy();
                    adView = null;
                }
            }
        });
        super.onRelease();
    }
}
