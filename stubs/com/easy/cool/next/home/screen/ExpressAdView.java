// Stand-in for the ad SDK's express (template) ad view: a view that requests an ad for its
// placement when created and on each loadAd; no ad network is reached, so every request ends in
// the listener's no-fill failure (code 20).
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

public class ExpressAdView extends LinearLayout {

    public interface AdListener {
        void onAdLoaded(ExpressAdView ad, float loadTime);

        void onAdFailed(ExpressAdView ad, AcbError error);
    }

    public interface PrepareListener {
        void onAdReady(ExpressAdView ad, float loadTime);

        void onAdFailed(ExpressAdView ad, AcbError error);
    }

    public interface ExpressAdListener {
        void onAdClicked(ExpressAdView ad);

        void onAdShown(ExpressAdView ad);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placement;
    private final String adChance;
    private AdListener adListener;
    private ExpressAdListener expressAdListener;
    private CustomAdLayout customLayout;
    private int autoSwitchInterval;
    private boolean released;

    public ExpressAdView(Context context, String placement, String adChance) {
        super(context);
        this.placement = placement;
        this.adChance = adChance;
        loadAd();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setExpressAdViewListener(ExpressAdListener expressAdListener) {
        this.expressAdListener = expressAdListener;
    }

    public void setCustomLayout(CustomAdLayout customLayout) {
        this.customLayout = customLayout;
    }

    /**
     * Seconds between ad switches; 0 keeps the first ad.
     */
    public void setAutoSwitchAd(int autoSwitchInterval) {
        this.autoSwitchInterval = autoSwitchInterval;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && adListener != null) {
                    adListener.onAdFailed(ExpressAdView.this, noFill());
                }
            }
        });
    }

    public void loadAd(final PrepareListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && listener != null) {
                    listener.onAdFailed(ExpressAdView.this, noFill());
                }
            }
        });
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        expressAdListener = null;
        removeAllViews();
    }

    private AcbError noFill() {
        return new AcbError(20, "Request finished but no ad returned");
    }
}
