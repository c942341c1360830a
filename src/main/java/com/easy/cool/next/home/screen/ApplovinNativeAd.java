/*
 * Adapts one AppLovin native ad to the app's native ad interface. Text and image getters read
 * straight from the SDK ad, with empty strings for the advertiser, package and subtitle fields.
 * attachClickViews records the impression and makes each given view open the ad's click target.
 * onRelease drops the SDK ad, after which clicks only log.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;

import java.util.List;

public class ApplovinNativeAd extends NativeAdAdapter2 {

    /**
     * Set to null in onRelease. Click handlers check for null because views registered earlier can
     * still be tapped after release.
     */
    private AppLovinNativeAd nativeAd;
    /**
     * Kept from construction and used to launch the click target.
     */
    private Context context;

    public ApplovinNativeAd(Context context, VendorConfig adConfig, AppLovinNativeAd appLovinNativeAd) {
        super(adConfig);
        this.context = context;
        nativeAd = appLovinNativeAd;
    }

    @Override
    public String getAdvertiserName() {
        return "";
    }

    /**
     * AppLovin native ads carry no package name.
     */
    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public String getTitle() {
        // The getters use nativeAd without a null check, so they must not be called after
        // onRelease.
        return nativeAd.getTitle();
    }

    @Override
    public String getActionText() {
        return nativeAd.getCtaText();
    }

    @Override
    public String getBody() {
        return nativeAd.getDescriptionText();
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return nativeAd.getImageUrl();
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getIconUrl();
    }

    @Override
    protected boolean checkView(NativeAdView nativeAdView) {
        return nativeAdView.getAdIconView() == null;
    }

    @Override
    protected void attachClickViews(View view, List<View> list) {
        // The impression is tracked each time views are attached, before any listener is set.
        nativeAd.trackImpression();

        // Replaces any OnClickListener the view already had.
        for (View clickableView : list) {
            clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info("AcbAppLovinAd_TAG", "onRegister().onClick()");
                    // nativeAd is read when the click happens rather than captured earlier, so
                    // release turns later clicks into log-only no-ops.
                    if (null != nativeAd) {
                        nativeAd.launchClickTarget(context);

                        ApplovinNativeAd.this.onAdClicked();

                        Logger.info("AcbAppLovinAd_TAG", "onRegister().onClick(), startActivity()");
                    } else {
                        Logger.info("AcbAppLovinAd_TAG", "onRegister().onClick(), nativeInfo is null");
                    }
                }
            });
        }
    }

    @Override
    public void release() {
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        nativeAd = null;
    }
}
