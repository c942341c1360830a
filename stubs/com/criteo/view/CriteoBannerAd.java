// Stand-in for the Criteo SDK's CriteoBannerAd: a banner view whose requests end in failure (no
// fill). OnCriteoAdInitialization sets the zone and listener, requestAd requests, displayAd displays.
package com.criteo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.CriteoSdkInitializer;

public class CriteoBannerAd extends FrameLayout {
    private CriteoSdkInitializer.Ad ad;
    private CriteoSdkInitializer.Listener listener;

    public CriteoBannerAd(Context context) {
        super(context);
    }

    public void OnCriteoAdInitialization(Context context, int zoneId, CriteoSdkInitializer.Listener listener) {
        this.ad = new CriteoSdkInitializer.Ad(zoneId);
        this.listener = listener;
    }

    public void requestAd() {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdRequest(ad);
                listener.onAdRequestFailed(ad);
            }
        });
    }

    public void displayAd() {
    }
}
