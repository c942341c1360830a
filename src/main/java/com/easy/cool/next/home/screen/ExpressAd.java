/*
 * Base for template-style ads that hand out a ready-made View. getView records the chosen ad
 * chance label, sends show-success reports through three reporting paths and then asks the
 * subclass to build the view through createView. Clicks arrive through onAdClick, which reports
 * them for express or banner vendors and posts the listener callback to the ThreadPools2 handler.
 * onRelease drops the listener, so a post still pending finds null.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;
import java.util.Map;

/**
 * 模板（Express）广告
 */
public abstract class ExpressAd extends AdBase {

    public interface ExpressAdListener {
        /**
         * ExpressAdView has been clicked.
         *
         * @param expressAd ExpressAd
         */
        void onClick(ExpressAd expressAd);
    }

    private ExpressAdListener listener;

    public ExpressAd(VendorConfig adSize) {
        super(adSize);
    }

    /**
     * Get this ExpressAd View.
     *
     * @param context can be Activity Context.
     * @param adChance        string label for AdView display.
     * @return ExpressAd View object.
     */
    public View getView(Context context, String adChance) {
        // Kept in the inherited contentFrame field so that a later click report in onAdClick
        // carries the same label.
        contentFrame = adChance;

        Map<String, String> params = AdReportHelper.buildParams(getConfig());
        params.put("ad_chance", adChance);
        AdReportHelper.report("ad_show_success", params, 1);

        Analytics.logEvent("AcbAds_Info_ExpressAdViewShown", "shown_success", getConfig().getPlacementId() + "$& ExpressAdView shown success");

        AdAnalytics.getInstance().logEvent("ad_show_success", params, getEventExtras());
        // A fresh view is built on every call, and each call sends another round of show reports.
        return createView(context);
    }

    /**
     * Set ExpressAd's Listener.
     *
     * @param listener the ExpressAd's listener.
     */
    public void setListener(ExpressAdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isSameAd(Object obj) {
        // Identity comparison: two distinct ExpressAd objects are never the same ad, even for the
        // same placement.
        return this == obj;
    }

    public abstract View createView(Context context);

    /**
     * An ad its adapter handed out stays loaded until it expires.
     */
    public boolean isLoaded() {
        return !isExpired();
    }

    protected void onAdClick() {
        String vendor = getVendor().getName().toLowerCase(Locale.ENGLISH);
        // Only vendors whose lowercased name ends in express or banner have their clicks reported;
        // the listener below is notified for every vendor.
        if (!TextUtils.isEmpty(vendor) && (vendor.endsWith("express") || vendor.endsWith("banner"))) {
            Logger.log("AutopilotAdClick - " + vendor);
            Map<String, String> params = AdReportHelper.buildParams(getConfig());
            params.put("ad_chance", contentFrame);
            AdReportHelper.report("ad_click", params, 1);

            AdAnalytics.getInstance().logEvent("ad_click", params, getEventExtras());
            AutopilotRunner.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs later through AutopilotRunner and calls getVendor() again at that
                    // point, instead of reusing the name read above.
                    AutopilotHelper.recordAdClick(AutopilotHelper.AutopilotAdType.BannerAds, getVendor().getName());
                }
            }, "Autopilot");
        }

        if (listener != null) {
            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because onRelease may null the listener between the post and
                    // the run; the outer check only avoids posting when nobody listens.
                    if (listener != null) {
                        listener.onClick(ExpressAd.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        listener = null;
    }
}
