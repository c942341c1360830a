package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * Container of a native ad: holds the caller's ad layout and its parts (title, body, icon, image,
 * action, choice), and fills a loaded NativeAdAdapter2 into them.
 */
public class NativeAdView extends FrameLayout {
    private View contentView;
    private View adTitleView;
    private View adSubTitleView;
    private View adBodyView;
    private View adActionView;
    private AcbNativeAdIconView adIconView;
    private AcbNativeAdPrimaryView adPrimaryView;
    private ViewGroup adChoiceView;

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Sets the ad layout whose parts are then registered with the setters below.
     */
    public void addContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * Shows the ad layout in this container once its parts are registered; an ad filled later
     * replaces it with the ad's own wrapping of the same layout.
     */
    public void prepare() {
        attach(contentView);
    }

    /**
     * Binds the ad's creative to the registered parts and registers them for clicks. The whole
     * layout is clickable only when the ad allows it.
     */
    public void fillNativeAd(NativeAdAdapter2 ad, String adChance) {
        if (ad == null || contentView == null) {
            return;
        }
        if (contentView.getParent() == this) {
            removeView(contentView);
        }
        attach(ad.wrapInFrame(this, getContext(), contentView));

        List<View> clickViews = new ArrayList<>();
        if (ad.isCustomClickable()) {
            clickViews.add(contentView);
        }
        for (View view : new View[]{adTitleView, adSubTitleView, adBodyView, adActionView, adIconView, adPrimaryView}) {
            if (view != null) {
                clickViews.add(view);
            }
        }
        ad.registerView(this, clickViews, false, adChance);
    }

    private void attach(View view) {
        if (view == null || view.getParent() == this) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        removeAllViews();
        addView(view);
    }

    public View getContentView() {
        return contentView;
    }

    public void setAdTitleView(View adTitleView) {
        this.adTitleView = adTitleView;
    }

    public View getAdTitleView() {
        return adTitleView;
    }

    public void setAdSubTitleView(View adSubTitleView) {
        this.adSubTitleView = adSubTitleView;
    }

    public View getAdSubTitleView() {
        return adSubTitleView;
    }

    public void setAdBodyView(View adBodyView) {
        this.adBodyView = adBodyView;
    }

    public View getAdBodyView() {
        return adBodyView;
    }

    public void setAdActionView(View adActionView) {
        this.adActionView = adActionView;
    }

    public View getAdActionView() {
        return adActionView;
    }

    /**
     * No ad layout of the app has a corner badge slot.
     */
    public View getAdCornerView() {
        return null;
    }

    public void setAdIconView(AcbNativeAdIconView adIconView) {
        this.adIconView = adIconView;
    }

    public AcbNativeAdIconView getAdIconView() {
        return adIconView;
    }

    public void setAdPrimaryView(AcbNativeAdPrimaryView adPrimaryView) {
        this.adPrimaryView = adPrimaryView;
    }

    public AcbNativeAdPrimaryView getAdPrimaryView() {
        return adPrimaryView;
    }

    public void setAdChoiceView(ViewGroup adChoiceView) {
        this.adChoiceView = adChoiceView;
    }

    public ViewGroup getAdChoiceView() {
        return adChoiceView;
    }
}
