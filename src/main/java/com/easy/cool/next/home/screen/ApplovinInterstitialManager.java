/*
 * Singleton that loads and shows AppLovin interstitials per zone id for the shared adapter
 * framework. doInit waits for ApplovinInitializer and then builds one interstitial dialog whose
 * listeners turn SDK display events into per-zone notifications. doLoad starts an asynchronous SDK
 * request for a zone, and that zone's listener stores the received ad in loadedAds and calls
 * loadAdapter. doShow later renders the stored ad through the single dialog. requestTokens carries
 * each trace token from doLoad to the matching callback, and onAdapterDestroy drops the zone's
 * stored ad.
 */
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.os.Handler;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.adadapter.ApplovinInterstitialAdapter.ApplovinInterstitialAdapter;

public class ApplovinInterstitialManager extends VendorAdapterManager {
    private static volatile ApplovinInterstitialManager instance;

    /**
     * Holds only the most recent token. Callbacks end the per-zone entry below, so overlapping
     * requests for different zones each close their own trace.
     */
    private String requestToken;

    /**
     * Trace token of the pending request per zone, ended by that zone's load callback.
     */
    private Map<String, String> requestTokens = new HashMap<>();

    /**
     * Holds one listener per zone, built on the first load and reused afterwards. Each listener
     * captures its zone id so results land in the right map entries.
     */
    private Map<String, AppLovinAdLoadListener> loadListeners = new HashMap<>();
    /**
     * Holds at most one ready ad per zone, and a newly received ad replaces the previous one.
     */
    private Map<String, AppLovinAd> loadedAds = new HashMap<>();
    /**
     * A single dialog shared by all zones. It stays null until doInit succeeds, so doShow depends
     * on init having completed.
     */
    private AppLovinInterstitialAdDialog interstitialDialog;

    protected ApplovinInterstitialManager() {
    }

    /**
     * Double-checked locking, with the volatile field making the constructed instance visible to
     * other threads.
     */
    public static ApplovinInterstitialManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinInterstitialManager.class) {
                if (instance == null) {
                    instance = new ApplovinInterstitialManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected void doInit(final Application application, final Handler callbackHandler, final Runnable runnable) {
        ApplovinInitializer.initialize(application, new Runnable() {
            @Override
            public void run() {
                // The runnable is posted even when SDK setup failed, so this flag decides between
                // success and failure.
                if (ApplovinInitializer.isInitialized()) {
                    interstitialDialog =
                            AppLovinInterstitialAd.create(AppLovinSdk.getInstance(application), application);
                    // Callbacks find their zone through the ad's zone id, which is how one dialog
                    // serves every zone.
                    interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd appLovinAd) {
                            ApplovinInterstitialManager.this.notifyClosed(appLovinAd.getZoneId());
                        }
                    });
                    interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            Logger.debug("AppLovinAd is showed");
                            ApplovinInterstitialManager.this.notifyShown(appLovinAd.getZoneId());
                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            Logger.debug("AppLovinAd is Hidden");
                            ApplovinInterstitialManager.this.notifyLoaded(appLovinAd.getZoneId());
                        }
                    });
                    ApplovinInterstitialManager.this.notifyInitSuccess(callbackHandler, runnable);
                } else {
                    ApplovinInterstitialManager.this.notifyInitFailure(callbackHandler, runnable);
                }
            }
        }, callbackHandler);
    }

    @Override
    protected void doShow(final String s, VendorAdapterManager.AdAdapter adAdapter) {
        // If no ad is stored for the zone, for example after onAdapterDestroy removed it, nothing
        // happens and no failure is reported.
        AppLovinAd appLovinAd = loadedAds.get(s);
        if (appLovinAd != null) {
            // Mute is an SDK-wide setting, so it is taken from the adapter's own state right
            // before each show.
            AppLovinSdk.getInstance(HomeApplication.getAppContext()).getSettings().setMuted(((AdBase) adAdapter).isMuted());
            interstitialDialog.showAndRender(loadedAds.get(s), s);
        }
    }

    @Override
    protected void doLoad(final String s, VendorAdapterManager.AdapterFactory adapterFactory) {
        // The factory must be an ApplovinInterstitialAdapter, and this cast sits outside any try
        // block.
        VendorConfig adConfig = ((ApplovinInterstitialAdapter) adapterFactory).U_();
        // When the ad type is not available on the device, the load fails at once with error code
        // 14 and no request is sent.
        boolean availableOnDevice = AdapterUtils.isAvailable(HomeApplication.getAppContext(), adConfig.getAdType());
        if (availableOnDevice) {
            AppLovinAdService adService = AppLovinSdk.getInstance(HomeApplication.getAppContext()).getAdService();
            // A failure in the onLoadStart notification is only reported, and the request still
            // goes ahead.
            try {
                ((AcbNativeAdapter) adapterFactory).onLoadStart();
            } catch (Throwable throwable) {
                try {
                    CrashReporter.getInstance().logException(throwable);
                } catch (Throwable throwable1) {

                }
            }
            // The token is stored under the zone before the request so the callback can end it. A
            // second load for the same zone before the first one returns overwrites the stored
            // token.
            requestToken = AdTrace.start("adapter_request_async", "vendor", "APPLOVININTERSTITIAL");
            requestTokens.put(s, requestToken);

            adService.loadNextAdForZoneId(s, buildLoadListener(s));
        } else {
            notifyLoadFailed(s, AdErrors.fromCode(14));
        }
    }

    /**
     * Returns the zone's cached listener, creating and caching it on first use.
     */
    private AppLovinAdLoadListener buildLoadListener(final String zone) {
        AppLovinAdLoadListener listener = loadListeners.get(zone);

        if (listener == null) {
            AppLovinAdLoadListener tempListener = new AppLovinAdLoadListener() {


                /**
                 * Called when interstitial ad is loaded.
                 */
                @Override
                public void adReceived(AppLovinAd appLovinAd) {

                    if (Logger.isDebugEnabled()) {
                        Logger.info("AcbApplovinInterstitialManager", "adReceived(), appLovinAd = " + appLovinAd);
                    }

                    // A null ad counts as a load failure with code 20, and the trace is still
                    // ended.
                    if (appLovinAd == null) {
                        Logger.info("AcbApplovinInterstitialManager", "adReceived(), Load Success, But The ad is Null, Return!");
                        AdTrace.end(requestTokens.remove(zone));

                        ApplovinInterstitialManager.this.notifyLoadFailed(zone, AdErrors.fromCode(20));
                    } else {
                        Logger.info("AcbApplovinInterstitialManager", "adReceived(), Load Success, AppLovinAd!");
                        AdTrace.end(requestTokens.remove(zone));
                        // The ad is stored before loadAdapter so that a show triggered from there
                        // can find it.
                        loadedAds.put(zone, appLovinAd);
                        ApplovinInterstitialManager.this.loadAdapter(zone);
                    }
                }

                /**
                 * Called when interstitial ad fails to load.
                 */
                @Override
                public void failedToReceiveAd(int i) {
                    // The SDK code is turned into a name through errorName, so 204 becomes
                    // "NO_FILL".
                    AdTrace.end(requestTokens.remove(zone));

                    ApplovinInterstitialManager.this.notifyLoadFailed(zone,
                            AdErrors.fromVendor("ApplovinInterstitial", ApplovinInitializer.errorName(i)));
                }
            };
            loadListeners.put(zone, tempListener);
            listener = tempListener;
        }
        return listener;
    }

    @Override
    protected void onAdapterDestroy(String s, VendorAdapterManager.AdAdapter adAdapter) {
        // After this removal, doShow for the zone does nothing until a new load delivers an ad.
        loadedAds.remove(s);
    }

    @Override
    protected void onFactoryCancel(String s, VendorAdapterManager.AdapterFactory adapterFactory) {

    }
}
