/*
 * Initializes the AdCaffe SDK once with an app id read from the ad config, then runs a caller
 * callback. init hands setup to mainHandler, and doInit posts the callback back to a Handler made
 * on the calling thread; once the volatile initialized flag is set, init runs the callback at once
 * instead.
 */
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ad.adcaffe.network.AdCaffeManager;

public class AdcaffeInitializer {
    public static volatile boolean initialized = false;

    public static synchronized void init(final Application context, final Runnable callback, final Handler mainHandler) {
        if (initialized) {
            if (callback != null) {
                callback.run();
            }
        } else {
            // new Handler() binds to the calling thread's Looper, so init must be called from a
            // thread that has one; the callback is later posted back there.
            final Handler workHandler = new Handler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    doInit(callback, workHandler);
                }
            });
        }

    }

    public static void doInit(Runnable callback, Handler workHandler) {
        try {
            if (!initialized) {
                Logger.debug("AdcaffeAdCommon", "initialize");

                // The app id may be configured under any of the AdCaffe adapters
                String appId;
                appId = AdManager.getConfigString("", new String[]{"adAdapter", "adcaffeinterstitial", "appid"});

                if (TextUtils.isEmpty(appId)) {
                    appId = AdManager.getConfigString("", new String[]{"adAdapter", "adcaffebanner", "appid"});
                }
                if (TextUtils.isEmpty(appId)) {
                    appId = AdManager.getConfigString("", new String[]{"adAdapter", "adcaffenative", "appid"});
                }

                // With no id under any of the three keys the flag stays false, so the next init
                // call tries again.
                if (!TextUtils.isEmpty(appId)) {
                    AdCaffeManager.init(HomeApplication.getAppContext(), appId, 1);
                    AdCaffeManager.getInstance(HomeApplication.getAppContext()).setGDPRGranted(AdSdkManager.getInstance().isGdprGranted());
                    initialized = true;
                }
            }
        } catch (Throwable tr) {
            Logger.info("AdcaffeAdCommon", "init exception: " + Log.getStackTraceString(tr));
        } finally {
            // Posting in finally delivers the callback even when no id was found or setup threw.
            if (callback != null && workHandler != null) {
                workHandler.post(callback);
            }
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
