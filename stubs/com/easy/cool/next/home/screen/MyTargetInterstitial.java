// Stand-in for the myTarget SDK's interstitial ad (the code names it in the app's package): every
// load ends in the no-ad callback, so nothing is shown.
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MyTargetInterstitial {
    public interface AdListener2 {
        default void onLoad(MyTargetInterstitial ad) {
        }

        default void onNoAd(String reason, MyTargetInterstitial ad) {
        }

        default void onClick(MyTargetInterstitial ad) {
        }

        default void onShow(MyTargetInterstitial ad) {
        }

        default void onDisplay(MyTargetInterstitial ad) {
        }

        default void onDismiss(MyTargetInterstitial ad) {
        }

        default void onClose(MyTargetInterstitial ad) {
        }

        default void onVideoCompleted(MyTargetInterstitial ad) {
        }
    }

    private AdListener2 listener;

    public MyTargetInterstitial(int slotId, Context context) {
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd("No ad", MyTargetInterstitial.this);
                }
            }
        });
    }

    public void show() {
    }
}
