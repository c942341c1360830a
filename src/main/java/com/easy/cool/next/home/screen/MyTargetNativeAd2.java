/*
 * Presents a MyTargetNativeAd through NativeAdAdapter2. Fields come from the ad's
 * MyTargetNativeAdData, SDK click and show events become onAdClicked and onAdImpression, and
 * registerViews hands the container and its views to the SDK. release unregisters and drops the
 * SDK ad, while onRelease adds nothing to the superclass.
 */
package com.easy.cool.next.home.screen;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class MyTargetNativeAd2 extends NativeAdAdapter2 {
    private final static String TAG2 = MyTargetNativeAd2.class.getSimpleName();

    private MyTargetNativeAd nativeAd = null;

    private MyTargetNativeAdData nativeAdData;

    public MyTargetNativeAd2(VendorConfig adConfig, MyTargetNativeAd nativeAd) {
        super(adConfig);

        this.nativeAd = nativeAd;

        // The field getters dereference nativeAdData, and getImageUrl and getIconUrl also
        // dereference its image and icon. They therefore need a non-null ad whose data has both.
        if (nativeAd != null) {
            this.nativeAdData = nativeAd.getNativeAdData();

            this.nativeAd.setListener(new MyTargetNativeAd.AdListener2() {
                @Override
                public void onLoad(final MyTargetNativeAd ad) {
                }

                @Override
                public void onNoAd(final String reason, final MyTargetNativeAd ad) {
                }

                @Override
                public void onClick(final MyTargetNativeAd ad) {
                    onAdClicked();
                }

                @Override
                public void onShow(final MyTargetNativeAd ad) {
                    onAdImpression();
                }

                @Override
                public void onVideoComplete(final MyTargetNativeAd myTargetNativeAd) {
                }

                @Override
                public void onDismiss(MyTargetNativeAd ad) {
                }

                @Override
                public void onVideoStart(MyTargetNativeAd ad) {
                }
            });
        }
    }

    @Override
    public String getAdvertiserName() {
        // No advertiser name or subtitle is offered; both getters return null.
        return null;
    }

    @Override
    public String getTitle() {
        return nativeAdData.getTitle();
    }

    @Override
    public String getImageUrl() {
        return nativeAdData.getImage().getUrl();
    }

    @Override
    public String getBody() {
        return nativeAdData.getDescription();
    }

    @Override
    public String getActionText() {
        return nativeAdData.getCtaText();
    }

    @Override
    public String getIconUrl() {
        return nativeAdData.getIcon().getUrl();
    }

    /**
     * Must run before release, which sets nativeAd to null.
     */
    @Override
    protected void registerViews(View containerView, List<View> viewList) {
        nativeAd.registerView(containerView, viewList);
    }

    /**
     * Returns true when the corner, title, ad-choice or action view is missing, or when both the
     * icon and the primary view are missing. For example, every view present gives false, and a
     * missing action view alone gives true.
     */
    @Override
    protected boolean canShow(NativeAdView nativeAdView) {
        View adAction = nativeAdView.getAdActionView();
        AcbNativeAdIconView icon = nativeAdView.getAdIconView();
        ViewGroup triUnion = nativeAdView.getAdChoiceView();
        View cornerView = nativeAdView.getAdCornerView();
        View title = nativeAdView.getAdTitleView();
        AcbNativeAdPrimaryView poster = nativeAdView.getAdPrimaryView();

        return (cornerView == null || title == null || (icon == null && poster == null) || triUnion == null || adAction == null);

    }

    @Override
    public void release() {
        // Unregistering and clearing the listener stop further SDK events; nulling the field makes
        // a repeated call do nothing.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.setListener(null);
            nativeAd = null;
        }
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    protected void onRelease() {
        super.onRelease();

    }
}
