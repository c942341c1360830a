/*
 * Wraps an AdMob AdView as an ExpressAd: the constructor forwards the view's impression callback
 * to recordImpression and treats the ad opening as a click, createView returns the same AdView,
 * and onRelease tears it down on ThreadPools2's handler.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAd extends ExpressAd {
    private AdView adView;

    public AdmobBannerAd(VendorConfig placement, final AdView bannerView) {
        super(placement);
        this.adView = bannerView;
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdImpression() {
                AdmobBannerAd.this.recordImpression();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdmobBannerAd.this.onAdClick();
            }
        });
    }

    @Override
    public View createView(Context context) {
        return this.adView;
    }

    /**
     * The teardown is posted, so adView stays set until the runnable runs; the listener is cleared
     * before destroy so no further callbacks reach this object, and adView is nulled even when
     * destroy throws.
     */
    @Override
    protected void onRelease() {
        super.onRelease();
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (AdmobBannerAd.this.adView != null) {
                    try {
                        AdmobBannerAd.this.adView.setAdListener((AdListener)null);
                        AdmobBannerAd.this.adView.destroy();
                    } catch (Exception e) {
                        try {
                            CrashReporter.getInstance().logException(e);
                        } catch (Throwable ignored) {
                        }
                    }
                    AdmobBannerAd.this.adView = null;
                }

            }
        });
    }
}
