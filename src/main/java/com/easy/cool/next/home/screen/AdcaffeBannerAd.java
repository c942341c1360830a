/*
 * Adapts an AdCaffe BannerView to the ExpressAd base: the constructor hooks a listener into the
 * view, two of whose SDK callbacks report an impression and a click, and createView starts the ad
 * and returns that same view.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;

import com.ad.adcaffe.adview.banner.BannerView;

public class AdcaffeBannerAd extends ExpressAd {
    private BannerView bannerView;
    private BannerView.S listener = new BannerView.S() {
        @Override
        public void Code(BannerView bannerView) {

        }

        @Override
        public void Code(Exception e) {

        }

        @Override
        public void I(BannerView bannerView) {
            recordImpression();
        }

        @Override
        public void V(BannerView bannerView) {
            onAdClick();
        }

        @Override
        public void Z(BannerView bannerView) {

        }
    };

    public AdcaffeBannerAd(VendorConfig placement, BannerView bannerView) {
        super(placement);
        this.bannerView = bannerView;
        this.bannerView.setBannerAdListener(listener);
    }

    @Override
    public View createView(Context context) {
        bannerView.showAd();
        return bannerView;
    }

    @Override
    public void release() {
        super.release();
        if (bannerView != null) {
            bannerView = null;
        }
    }
}
