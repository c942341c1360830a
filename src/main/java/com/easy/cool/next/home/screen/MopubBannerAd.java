/*
 * Adapts a MoPubView to the ExpressAd contract. createView returns the view itself, clicks are
 * forwarded to onAdClick, and release tears the view down on the ThreadPools2 handler.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MopubBannerAd extends ExpressAd {
    private MoPubView bannerView;

    public MopubBannerAd(VendorConfig config, MoPubView adView) {
        super(config);
        this.bannerView = adView;

        // Replaces any listener already on the view; load, failure, expand and collapse events are
        // ignored here.
        this.bannerView.setBannerAdListener(
                new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView banner) {
                    }

                    @Override
                    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    }

                    @Override
                    public void onBannerClicked(MoPubView banner) {
                        onAdClick();
                    }

                    @Override
                    public void onBannerExpanded(MoPubView banner) {
                    }

                    @Override
                    public void onBannerCollapsed(MoPubView banner) {
                    }
                });

    }

    @Override
    public View createView(Context context) {
        return bannerView;
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        // Teardown is posted rather than run inline. The null check and the nulling of the field
        // make a second release do nothing, and clearing the listener first keeps late clicks from
        // reaching a released ad.
        Handler mainHandler = ThreadPools2.getInstance().getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.setBannerAdListener(null);
                    bannerView.destroy();
                    bannerView = null;
                }
            }
        });
    }
}
