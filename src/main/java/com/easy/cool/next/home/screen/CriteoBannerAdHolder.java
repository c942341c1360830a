/*
 * Wraps a Criteo banner view as an express ad. createView asks the banner to display and then
 * returns it. No listener is set here, so other code reports clicks and impressions through
 * notifyClicked and notifyImpression.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;

import com.criteo.view.CriteoBannerAd;

public class CriteoBannerAdHolder extends ExpressAd {
    private CriteoBannerAd bannerAd;

    public CriteoBannerAdHolder(VendorConfig adConfig, CriteoBannerAd criteoBannerAd) {
        super(adConfig);

        bannerAd = criteoBannerAd;
    }

    @Override
    public View createView(Context context) {
        // A null banner makes createView return null without displaying anything.
        if (bannerAd != null) {
            bannerAd.displayAd();
        }
        return bannerAd;
    }

    public void notifyClicked() {
        super.onAdClick();
    }

    public void notifyImpression() {
        recordImpression();
    }
}
