/*
 * Adapts a MyTargetView to ExpressAd: createView returns the view itself, and release destroys it
 * on the ThreadPools2 handler.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.my.target.ads.MyTargetView;

/**
 * Wraps a MyTargetView; the view must be non-null. Of the listener callbacks, only onClick forwards to
 * onAdClick.
 */
public class MyTargetBannerAd extends ExpressAd {

    /**
     * Set once by the constructor and cleared only by the posted release task.
     */
    private MyTargetView bannerView = null;

    public MyTargetBannerAd(VendorConfig config, MyTargetView adView) {
        super(config);
        this.bannerView = adView;

        this.bannerView.setListener(new MyTargetView.MyTargetViewListener() {
            @Override
            public void onLoad(final MyTargetView banner) {
            }

            @Override
            public void onNoAd(final String s, final MyTargetView myTargetView) {
            }

            @Override
            public void onClick(final MyTargetView banner) {
                onAdClick();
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

        // Teardown is posted rather than run inline; the null check together with nulling the
        // field turns a second release into a no-op.
        Handler mainHandler = ThreadPools2.getInstance().getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView.setListener(null);
                    bannerView = null;
                }
            }
        });
    }

    /**
     * Adds nothing to the inherited behaviour; isLoaded and onAdClick below both just defer to the
     * superclass.
     */
    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    @Override
    protected void onAdClick() {
        super.onAdClick();
    }
}
