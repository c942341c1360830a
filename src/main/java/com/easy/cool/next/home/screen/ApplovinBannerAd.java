/*
 * Wraps an already built AppLovin banner view as an express ad. The constructor connects the
 * view's click callback to the base click handling, createView returns that same view on every
 * call, and release detaches the listener and destroys the view.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

public class ApplovinBannerAd extends ExpressAd {
    private AppLovinAdView adView;

    public ApplovinBannerAd(VendorConfig adConfig, final AppLovinAdView adView) {
        super(adConfig);

        this.adView = adView;
        // The listener refers back to this wrapper, which is why onRelease clears it before
        // destroying the view.
        adView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                Logger.debug("AcbApplovinBannerAd", "Banner Clicked");
                ApplovinBannerAd.this.onAdClick();
            }
        });

    }


    @Override
    public View createView(Context context) {
        return adView;
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (adView != null) {
            adView.setAdClickListener(null);
            adView.destroy();
        }
    }
}
