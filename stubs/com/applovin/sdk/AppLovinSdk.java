// Stand-in for the AppLovin SDK's AppLovinSdk: init succeeds; ad and native ad loads end in no fill.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final Settings settings = new Settings();
    private final AppLovinAdService adService = new AppLovinAdService();
    private final NativeAdService nativeAdService = new NativeAdService();

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public NativeAdService getNativeAdService() {
        return nativeAdService;
    }

    public static final class Settings {
        private volatile boolean muted;

        public void setMuted(boolean muted) {
            this.muted = muted;
        }
    }

    public static final class NativeAdService {

        public void loadNativeAds(int count, String zoneId, final AppLovinNativeAdLoadListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onNativeAdsFailedToLoad(AppLovinAdService.NO_FILL);
                }
            });
        }
    }
}
