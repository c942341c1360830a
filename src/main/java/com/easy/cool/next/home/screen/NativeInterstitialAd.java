/*
 * Wraps a NativeAdAdapter2 as an interstitial. show and showWithChance launch the normal or the
 * quiet native activity from the application context, after storing this object through
 * AcbNativeInterstitialActivity.setAd. The activity side reports back through onUserClosed and
 * onUserClicked. The chance string given to onChanceChanged becomes the title that
 * NativeInterstitialViews reads.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Intent;

import net.vallara.ads.interstitialad.NativeInterstitial.AcbNativeInterstitalQuietActivity;
import net.vallara.ads.interstitialad.NativeInterstitial.AcbNativeInterstitialActivity;

public class NativeInterstitialAd extends InterstitialAd2 {
    private NativeAdAdapter2 nativeAd;

    public NativeInterstitialAd(VendorConfig vendorConfig, NativeAdAdapter2 nativeAd) {
        super(vendorConfig);
        this.nativeAd = nativeAd;
    }

    private void startAdActivity(Class clz) {
        try {
            Intent intent = new Intent(HomeApplication.getAppContext(), clz);
            // NEW_TASK is required when starting from the application context rather than an
            // Activity; SINGLE_TOP avoids stacking a second copy when one is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Stored before startActivity so the launched activity can read it when it starts.
            AcbNativeInterstitialActivity.setAd(this);
            HomeApplication.getAppContext().startActivity(intent);
        } catch (Throwable t) {
            try {
                CrashReporter.getInstance().logException(t);
            } catch (Throwable f) {
                // reporting failures are ignored
            }
        }
    }

    public void onUserClosed() {
        Logger.info("AcbNativeInterstitialAd", "user closed the Ad");
        notifyClose();
    }

    public void onUserClicked() {
        notifyClick();
    }

    @Override
    public void show(Activity activity) {
        startAdActivity(AcbNativeInterstitialActivity.class);
    }

    @Override
    public void showWithChance(Activity activity) {
        startAdActivity(AcbNativeInterstitalQuietActivity.class);
    }

    private String title;
    private String subTitle;

    @Override
    public void onChanceChanged(String chance) {
        this.title = chance;
    }

    public NativeAdAdapter2 getNativeAd() {
        return nativeAd;
    }

    @Override
    public void release() {
        // The wrapped ad is released before the base class releases this wrapper.
        if (nativeAd != null) {
            nativeAd.release();
        }
        super.release();
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
