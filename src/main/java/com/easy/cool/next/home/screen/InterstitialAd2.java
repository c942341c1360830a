/*
 * Base for full-screen ads. The three-argument show moves onto a ThreadPools2 worker, stores the
 * check flag and, for interstitial or banner vendors, the ad chance label, sends show-success
 * reports and then calls show(Activity). Subclasses report lifecycle events through onFinish,
 * notifyClick, notifyClose and notifyFailed, which forward to the single InterstitialAdListener if
 * one is set. The last three also report to AdReportHelper, and notifyClick does so only for
 * interstitial or banner vendors. onRelease clears the listener, after which the notify methods
 * still report but call no listener.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 插屏广告，继承于 AdBase
 */
public abstract class InterstitialAd2 extends AdBase {

    /**
     * InterstitialAd 生命周期的监听接口
     */
    public interface InterstitialAdListener {
        /**
         * Called when InterstitialAd is shown.
         */
        void onShown();

        /**
         * Called when Interstitial click
         */
        void onClicked();

        /**
         * Called when failed to show InterstitialAd.
         */
        void onFailed(AcbError error);

        void onClosed();
    }

    private InterstitialAdListener listener;

    public InterstitialAd2(VendorConfig adSize) {
        super(adSize);
    }

    /**
     * Show InterstitialAd
     * @param activity Activity
     * @param adChance         string label for AdView display
     */
    public void show(final Activity activity, final String adChance) {
        show(activity, adChance, true);
    }

    /**
     * Returns at once; all of the work below runs later on a ThreadPools2 worker thread.
     */
    public void show(final Activity activity, final String adChance, final boolean checkAd) {
        ThreadPools2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The trace is ended in finally, so it closes even when the show work throws.
                String traceId = AdTrace.start("show_interstitial", "vendor", getConfig().getAdType().getName());
                try {
                    // Applied before the vendor check, so the flag is recorded even for vendors
                    // that skip the reports.
                    setCheckAd(checkAd);
                    String vendor = getVendor().getName().toLowerCase(Locale.ENGLISH);
                    // For vendor names that end in neither suffix, the label update and the
                    // reports are skipped, so contentFrame keeps its earlier value.
                    if (!TextUtils.isEmpty(vendor) && (vendor.endsWith("interstitial") || vendor.endsWith
                            ("banner"))) {
                        contentFrame = adChance;
                        Map<String, String> map = new HashMap<>();
                        map.put(getConfig().getPlacementId(), "");
                        Map<String, String> params = AdReportHelper.buildParams(getConfig());
                        params.put("ad_chance", adChance);
                        AdReportHelper.report("ad_show_success", params, 1);

                        AdAnalytics.getInstance().logEvent("ad_show_success", params, getEventExtras());
                    }
                    show(activity);
                } catch (Exception e) {
                    // An exception never reaches the caller, who has already returned. It only
                    // goes to CrashReporter, and the inner try keeps a failing reporter from
                    // escaping the worker.
                    try {
                        CrashReporter.getInstance().logException(e);
                    } catch (Throwable ignored) {
                    }
                } finally {
                    AdTrace.end(traceId);
                }
            }
        });
    }

    /**
     * Set InterstitialAd's InterstitialAdListener.
     *
     * @param listener the InterstitialAd's listener.
     */
    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showWithChance(Activity activity) {
        show(activity, contentFrame);
    }

    /**
     * Show InterstitialAd.
     *
     * @param activity Activity
     */
    public void show(Activity activity) {
        showWithChance(activity);
    }

    /**
     * An ad its adapter handed out stays loaded until it expires.
     */
    public boolean isLoaded() {
        return !isExpired();
    }

    @Override
    public boolean isSameAd(Object obj) {
        // Identity comparison: two distinct objects never count as the same ad.
        return this == obj;
    }

    public void notifyShown() {
        if (listener != null) {
            listener.onShown();
        }
    }

    public String getAdChance() {
        return contentFrame;
    }

    /**
     * onShown fires before the inherited afterShown step runs.
     */
    protected void onFinish() {
        notifyShown();
        afterShown();
    }

    /**
     * Does nothing here; a subclass can override it to react to a new label.
     */
    public void onChanceChanged(String adChance) {
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        setListener((InterstitialAdListener) null);
    }

    protected void notifyClick() {
        if (listener != null) {
            // The listener hears about every click, while the reports below are limited to
            // interstitial or banner vendors.
            listener.onClicked();
        }

        String vendor = getVendor().getName().toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(vendor) && (vendor.endsWith("interstitial") || vendor.endsWith("banner"))) {
            Logger.log("AutopilotAdClick - " + vendor);

            Map<String, Object> map = new HashMap<>();
            map.put(getConfig().getPlacementId(), "");
            // Tracked as lib_3, with the placement id as the key and an empty value.
            AnalyticsHelper.track("lib_3", map);

            Map<String, String> params = AdReportHelper.buildParams(getConfig());
            params.put("ad_chance", contentFrame);
            AdReportHelper.report("ad_click", params, 1);

            AdAnalytics.getInstance().logEvent("ad_click", params, getEventExtras());
            AutopilotRunner.execute(new Runnable() {
                @Override
                public void run() {
                    AutopilotHelper.recordAdClick(AutopilotHelper.AutopilotAdType.InterstitialAds, getVendor().getName());
                }
            }, "Autopilot");
        }
    }

    protected void notifyClose() {
        if (listener != null) {
            listener.onClosed();
        }

        Map<String, String> params = AdReportHelper.buildParams(getConfig());
        // A close is reported for every vendor, unlike a click.
        AdReportHelper.report("ad_close", params, 1);
    }

    protected void notifyFailed(AcbError error) {
        if (listener != null) {
            listener.onFailed(error);
        }
        // Reported even when no listener is set.
        AdReportHelper.reportShowFailed(getConfig());
    }

}
