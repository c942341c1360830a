/*
 * Wraps an ExpressAd as an interstitial. show and showWithChance each launch a full-screen
 * activity class from the application context, and this object is handed over through a static
 * setter first. The activity side reports back through onUserClosed and onUserClicked, which
 * forward to the base class's notifyClose and notifyClick. release frees the wrapped ad before the
 * base class releases this wrapper.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Intent;

import net.vallara.ads.interstitialad.ExpressInterstitial.AcbExpressInterstitalQuietActivity;
import net.vallara.ads.interstitialad.ExpressInterstitial.AcbExpressInterstitialActivity;

public class ExpressInterstitialAd extends InterstitialAd2 {
    private ExpressAd expressAd;

    public ExpressInterstitialAd(VendorConfig vendorConfig, ExpressAd expressAd) {
        super(vendorConfig);
        this.expressAd = expressAd;
    }

    public void onUserClosed() {
        Logger.info("AcbExpressInterstitialAd", "user closed the Ad");
        notifyClose();
    }

    public void onUserClicked() {
        notifyClick();
    }

    @Override
    public void show(Activity activity) {
        startAdActivity(AcbExpressInterstitialActivity.class);
    }

    public void startAdActivity(Class clz) {
        try {
            Intent intent = new Intent(HomeApplication.getAppContext(), clz);
            // NEW_TASK is required when starting an activity from a non-Activity context such as
            // the application context; SINGLE_TOP reuses an instance already on top instead of
            // stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The ad is stored before startActivity so it is already in place when the launched
            // activity starts; it goes through AcbExpressInterstitialActivity for both the normal
            // and the quiet class.
            AcbExpressInterstitialActivity.setAd(this);
            HomeApplication.getAppContext().startActivity(intent);
        } catch (Throwable t) {
            try {
                CrashReporter.getInstance().logException(t);
            } catch (Throwable f) {
                // reporting failures are ignored
            }
        }
    }

    @Override
    public void showWithChance(Activity activity) {
        startAdActivity(AcbExpressInterstitalQuietActivity.class);
    }

    private String chance;

    @Override
    public void onChanceChanged(String chance) {
        this.chance = chance;
    }

    public ExpressAd getExpressAd() {
        return expressAd;
    }

    @Override
    public void release() {
        if (expressAd != null) {
            expressAd.release();
        }
        super.release();
    }
}
