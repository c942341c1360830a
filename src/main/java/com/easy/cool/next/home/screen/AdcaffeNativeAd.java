/*
 * Adapts an AdCaffe native ad to NativeAdAdapter2. Text getters read the AdCaffe ad's fields, and
 * the view hooks pick one of two view sets: Facebook's icon and media views when the ad wraps a
 * Facebook native ad, otherwise plain ImageViews. registerViews then hands whichever pair was
 * built, with the click views, to the AdCaffe ad, whose listener forwards clicks to onAdClicked
 * and shows to recordImpression.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdManager;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class AdcaffeNativeAd extends NativeAdAdapter2 {
    private AdIconView fbIconView;
    private MediaView fbMediaView;
    private AdCaffeNativeAd nativeAd;
    private ImageView primaryImageView;
    private ImageView iconImageView;
    private NativeAdManager.NativeAdListener listener = new NativeAdManager.NativeAdListener() {
        @Override
        public void onAdLoaded(AdCaffeNativeAd ad) {

        }

        @Override
        public void onFail(Exception e) {

        }

        @Override
        public void onNoAdAvailable() {

        }

        @Override
        public void onAdClick() {
            onAdClicked();
        }

        @Override
        public void onShow() {
            recordImpression();
        }
    };

    public AdcaffeNativeAd(VendorConfig placement, AdCaffeNativeAd adCaffeNativeAd) {
        super(placement);
        this.nativeAd = adCaffeNativeAd;
        this.nativeAd.setListener(listener);
    }

    @Override
    public String getActionText() {
        return nativeAd.getCall_to_action();
    }

    @Override
    public String getBody() {
        return nativeAd.getDesc();
    }

    @Override
    public void unregisterViews() {
    }

    @Override
    protected boolean canShow(NativeAdView wrapper) {
        return false;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    /**
     * The Facebook icon view is rebuilt on every call, while the ImageView is made once and reused
     * on later calls.
     */
    @Override
    protected void createIconView(Context context, AcbNativeAdIconView iconContainer) {
        // Facebook-backed ads need Facebook's own icon view
        if (this.nativeAd.getFacebookNativeAd() != null) {
            this.fbIconView = new AdIconView(context);
            iconContainer.setContentView(this.fbIconView);
        } else {
            if (this.iconImageView == null) {
                this.iconImageView = new ImageView(context);
            }

            iconContainer.setContentView(this.iconImageView);
        }

    }

    /**
     * Same choice as createIconView; both test getFacebookNativeAd, so the icon and primary views
     * come from the same set as long as that result does not change between calls.
     */
    @Override
    protected void createPrimaryView(Context context, AcbNativeAdPrimaryView primaryContainer) {
        if (this.nativeAd.getFacebookNativeAd() != null) {
            this.fbMediaView = new MediaView(context);
            primaryContainer.setContentView(this.fbMediaView);
        } else {
            if (this.primaryImageView == null) {
                this.primaryImageView = new ImageView(context);
            }

            primaryContainer.setContentView(this.primaryImageView);
        }

    }

    /**
     * Uses the fields filled by createIconView and createPrimaryView, so those must run first or
     * null views are passed. clickViewList is cast to ArrayList, so callers must pass an ArrayList
     * or the cast throws ClassCastException.
     */
    @Override
    protected void registerViews(View containerView, List<View> clickViewList) {
        if (this.nativeAd.getFacebookNativeAd() != null) {
            this.nativeAd.registerViewForInteraction(containerView, this.fbMediaView, this.fbIconView, (ArrayList) clickViewList);
        } else {
            this.nativeAd.registerViewForInteraction(containerView, this.primaryImageView, this.iconImageView, (ArrayList) clickViewList);
        }

    }

    @Override
    public String getSocialContext() {
        return null;
    }

    /**
     * Returns an empty string, whereas getSocialContext returns null.
     */
    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getTitle() {
        return nativeAd.getAdTitle();
    }
}
