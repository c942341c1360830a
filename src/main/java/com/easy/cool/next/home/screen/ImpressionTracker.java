package com.easy.cool.next.home.screen;

import android.app.Application;
import android.os.Build;
import android.os.Handler;

import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

/**
 * The Google Mobile Ads SDK as the AdMob adapters share it: initialized once on a handler, and
 * the impressions of its ads counted per placement.
 */
public class ImpressionTracker {
    /**
     * Huawei devices get AdMob only with GDPR consent and, on Android N and later, only once.
     */
    public static final boolean isHuawei = "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    private static boolean initialized;
    private static final Map<String, Integer> impressions = new HashMap<>();

    /**
     * The callback is posted to the calling thread once the SDK is initialized (at once when it
     * already is).
     */
    public static synchronized void initialize(final Application application, final Runnable callback, Handler handler) {
        final Handler callbackHandler = new Handler();
        if (initialized) {
            if (callback != null) {
                callbackHandler.post(callback);
            }
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                String traceId = AdTrace.start("adapter_init", "vendor", "ADMOB");
                try {
                    MobileAds.initialize(application);
                    synchronized (ImpressionTracker.class) {
                        initialized = true;
                    }
                } catch (Throwable e) {
                    Logger.w("ImpressionTracker", "Mobile Ads init failed: " + e);
                } finally {
                    AdTrace.end(traceId);
                }
                if (callback != null) {
                    callbackHandler.post(callback);
                }
            }
        });
    }

    /**
     * Mutes or unmutes the video ads the SDK plays next.
     */
    public static void setAppMuted(boolean muted) {
        MobileAds.setAppMuted(muted);
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Counts one impression of an ad shown for the placement.
     */
    public static synchronized void track(String placementName) {
        Integer count = impressions.get(placementName);
        impressions.put(placementName, count == null ? 1 : count + 1);
    }

    public static synchronized int getImpressions(String placementName) {
        Integer count = impressions.get(placementName);
        return count == null ? 0 : count;
    }
}
