/*
 * Singleton that loads and shows AppLovin rewarded videos per zone id. Each zone gets one
 * incentivized interstitial, created lazily and cached in interstitials, which both preloads and
 * shows. onLoadFactory reports the zone ready at once if an ad is already preloaded, or otherwise
 * starts a preload whose callback calls loadAdapter or onFactoryError. onAdapterReady then shows
 * the video and turns SDK playback, display and click events into per-zone notifications.
 * Initialization is delegated to ApplovinInitializer, and its outcome is read from that class's
 * flag.
 */
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.os.Handler;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter.ApplovinRewardedVideoAdapter;

public class ApplovinRewardedVideoManager extends VendorAdapterManager {
    private static volatile ApplovinRewardedVideoManager instance;

    /**
     * Keyed by zone id. No method here removes entries, so each interstitial lives as long as this
     * singleton.
     */
    private Map<String, AppLovinIncentivizedInterstitial> interstitials = new HashMap<>();


    protected ApplovinRewardedVideoManager() {
    }

    public static ApplovinRewardedVideoManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinRewardedVideoManager.class) {
                if (instance == null) {
                    instance = new ApplovinRewardedVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Repeated calls for a zone return the same object, so preload state carries over from load to
     * show.
     */
    private AppLovinIncentivizedInterstitial getInterstitial(String token) {
        AppLovinIncentivizedInterstitial interstitial = interstitials.get(token);
        if (interstitial == null) {
            AppLovinSdk sdk = AppLovinSdk.getInstance(HomeApplication.getAppContext());
            interstitial = AppLovinIncentivizedInterstitial.create(token, sdk);

            interstitials.put(token, interstitial);
        }

        return interstitial;
    }

    @Override
    protected void onInitialize(final Application application, final Handler callbackHandler, final Runnable runnable) {
        ApplovinInitializer.initialize(application, new Runnable() {
            @Override
            public void run() {
                // The runnable is posted even when SDK setup failed, so this flag picks between
                // success and failure.
                if (ApplovinInitializer.isInitialized()) {
                    ApplovinRewardedVideoManager.this.onInitializeSuccess(callbackHandler, runnable);
                } else {
                    ApplovinRewardedVideoManager.this.onInitializeFailed(callbackHandler, runnable);
                }
            }
        }, callbackHandler);
    }

    @Override
    protected void onAdapterReady(final String s, VendorAdapterManager.AdAdapter adAdapter) {
        // If no ad is ready the method returns silently and no failure callback fires.
        if (getInterstitial(s).isAdReadyToDisplay()) {
            // Mute is an SDK-wide setting, so it is set from this adapter just before showing.
            AppLovinSdk.getInstance(HomeApplication.getAppContext())
                    .getSettings().setMuted(((AdBase) adAdapter).isMuted());
            // The reward listener argument is null, so completion is taken from the playback
            // listener instead.
            getInterstitial(s).show(HomeApplication.getAppContext(), null,
                    new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                            Logger.verbose("AcbApplovinRewardedVideoManager", "videoPlaybackBegan");
                        }

                        @Override
                        public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                            Logger.verbose("AcbApplovinRewardedVideoManager", "videoPlaybackEnded, percent = " + v);
                            // Completion is notified only when the SDK flags the video as fully
                            // watched. v is the percent watched and is only logged, so stopping at
                            // 40 logs 40.0 and notifies nothing.
                            if (b) {
                                ApplovinRewardedVideoManager.this.notifyCompleted(s);
                            }
                        }
                    },
                    new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            Logger.verbose("AcbApplovinRewardedVideoManager", "adDisplayed");
                            ApplovinRewardedVideoManager.this.notifyShown(s);
                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            Logger.verbose("AcbApplovinRewardedVideoManager", "adHidden");
                            ApplovinRewardedVideoManager.this.notifyLoaded(s);
                        }
                    },
                    new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd appLovinAd) {
                            Logger.verbose("AcbApplovinRewardedVideoManager", "adClicked");
                            ApplovinRewardedVideoManager.this.notifyClosed(s);
                        }
                    });
        }
    }

    @Override
    protected void onLoadFactory(final String s, VendorAdapterManager.AdapterFactory adapterFactory) {
        VendorConfig adConfig = ((ApplovinRewardedVideoAdapter) adapterFactory).getVendorConfig();

        // An ad preloaded earlier for the zone skips the network request.
        boolean isReady = getInterstitial(s).isAdReadyToDisplay();

        if (isReady) {
            ApplovinRewardedVideoManager.this.loadAdapter(s);
        } else {
            // If the device check fails, the load fails with error code 14 and no preload is
            // started.
            boolean availableOnDevice = AdapterUtils.checkAdType(HomeApplication.getAppContext(), adConfig.getAdType());
            if (availableOnDevice) {
                // A failure in the onLoadStart notification is only reported, and the preload
                // still goes ahead.
                try {
                    ((AcbNativeAdapter) adapterFactory).onLoadStart();
                } catch (Throwable throwable) {
                    try {
                        CrashReporter.getInstance().logException(throwable);
                    } catch (Throwable throwable1) {

                    }
                }

                // The token is captured by this preload's listener, so each request ends its own
                // trace.
                final String token = AdTrace.start("adapter_request_async", "vendor", "APPLOVINREWARD");

                getInterstitial(s).preload(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        Logger.debug("AcbApplovinRewardedVideoManager", "AppLovin Rewarded Video Ad received");
                        AdTrace.end(token);
                        ApplovinRewardedVideoManager.this.loadAdapter(s);
                    }

                    @Override
                    public void failedToReceiveAd(int i) {
                        AdTrace.end(token);
                        // The SDK code is turned into a name through errorName, so -103 becomes
                        // "NO_NETWORK".
                        ApplovinRewardedVideoManager.this.onFactoryError(s,
                                AdErrors.thirdPartySdkError("ApplovinRewardedVideo", ApplovinInitializer.errorName(i)));
                    }
                });
            } else {
                onFactoryError(s, AdErrors.create(14));
            }
        }
    }

    @Override
    protected void onAdapterDestroy(String s, VendorAdapterManager.AdAdapter adAdapter) {

    }

    @Override
    protected void onFactoryCancel(String s, VendorAdapterManager.AdapterFactory adapterFactory) {
    }
}
