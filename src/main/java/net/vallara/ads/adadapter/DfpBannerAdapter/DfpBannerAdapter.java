/*
 * Loads a Google Ad Manager banner through PublisherAdView, or hands off to an injected native
 * adapter. If setAdapters supplied a non-empty list, onLoad binds the first adapter to this
 * container; otherwise startLoad builds the view, listener and request on the ThreadPools2
 * handler. Listener callbacks repost to that handler before notifying, so adView is read and
 * cleared on the same thread that destroy uses. Results come through notifyLoaded or notifyFailed,
 * or through the public onAdsLoaded and onError, which pass straight to them. ImpressionTracker is
 * attached in the constructor and backs SDK initialization and readiness.
 */
package net.vallara.ads.adadapter.DfpBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.AcbNativeAdapter;
import com.easy.cool.next.home.screen.AdBase;
import com.easy.cool.next.home.screen.AdSdkManager;
import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AcbError;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.AdTrace;
import com.easy.cool.next.home.screen.AdapterUtils;
import com.easy.cool.next.home.screen.CrashReporter;
import com.easy.cool.next.home.screen.ImpressionTracker;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PublisherBannerAd;
import com.easy.cool.next.home.screen.ThreadPools2;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbExpressAdapter;

public class DfpBannerAdapter extends AcbExpressAdapter {

    private static final String TAG = DfpBannerAdapter.class.getSimpleName();
    private PublisherAdView adView;
    /**
     * Injected through setAdapters; when non-empty, onLoad delegates to the first one and destroy
     * destroys all of them.
     */
    private List<AcbNativeAdapter> adapters;
    /**
     * Static, so it affects the support check in initSDK for every instance.
     */
    private static boolean testMode = false;
    private String requestId;

    public DfpBannerAdapter(Context context, VendorConfig config) {
        super(context, config);
        ImpressionTracker.attach(context, config, this);
    }

    public static void setTestMode(boolean enable) {
        testMode = enable;
    }

    private void startLoad() {
        // This check runs on the caller's thread, so a bad ad type fails synchronously before
        // anything is posted.
        if (!AdapterUtils.checkAdType(this.stateListener, this.config.getAdType())) {
            notifyFailed(AdErrors.create(14));
            return;
        }

        // All view setup runs in a posted runnable; any throw inside it is caught and reported as
        // code 9.
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    adView = new PublisherAdView(stateListener);
                    adView.setAdUnitId(config.getIds()[0]);
                    AdSize adSize = new AdSize(config.getAdSize().getWidth(), config.getAdSize().getHeight());
                    adView.setAdSizes(adSize);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(final int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            AdTrace.end(requestId);
                            // Reposted so that notification runs on the handler thread, ordered
                            // with setup and destroy.
                            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyFailed(AdErrors.thirdPartySdkError("Dfp Banner", errorCode));
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            AdTrace.end(requestId);
                            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null adView means destroy's runnable ran first, so the
                                    // load is reported as cancelled. Otherwise adView is nulled
                                    // after wrapping, so the view now belongs to PublisherBannerAd
                                    // and a later destroy will not tear down a banner that is in
                                    // use.
                                    if (adView != null) {
                                        List<AdBase> ads = new ArrayList<>();
                                        ads.add(new PublisherBannerAd(config, adView));
                                        adView = null;
                                        notifyLoaded(ads);
                                    } else {
                                        notifyFailed(AdErrors.create(0, "Already cancelled, PublisherAdView is null"));
                                    }
                                }
                            });
                        }
                    });
                    PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
                    // "npa" set to "1" in the AdMob extras requests non-personalized ads; it is
                    // added only when personalized ads are not allowed.
                    if (!AdSdkManager.getInstance().isPersonalizedAdsAllowed()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("npa", "1");
                        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                    }
                    if (!TextUtils.isEmpty(config.getContentUrl())) {
                        adRequestBuilder.setContentUrl(config.getContentUrl());
                    }
                    // In debug builds only, a non-empty second id is registered as an extra test
                    // device.
                    if (Logger.isDebug() && config.getIds().length > 1) {
                        String phoneDevice = config.getIds()[1];
                        if (!TextUtils.isEmpty(phoneDevice)) {
                            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(phoneDevice);
                        }
                    }
                    // The load start and trace are recorded just before loadAd, after setup has
                    // succeeded.
                    markLoadStart();
                    requestId = AdTrace.start("adapter_request_async", "vendor", "DFPBANNER");
                    adView.loadAd(adRequestBuilder.build());
                } catch (Throwable t) {
                    notifyFailed(AdErrors.create(9, t.toString()));
                }
            }
        });
    }

    public static boolean initSDK(Context context) {
        boolean supportCheck;
        if (Build.VERSION.SDK_INT < 14) {
            Logger.error("Failed to Create Ad, The Android version wasn't supported! DFPBanner support version is 14");
            supportCheck = false;
        } else {
            // Support fails only when testMode, ImpressionTracker.enabled and SDK >= N are all
            // true; for example, testMode on, tracker enabled and SDK 24 gives false, while
            // turning any one of them off gives true.
            supportCheck = !testMode || !ImpressionTracker.enabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
        }

        if (!supportCheck) {
            return false;
        }
        // Verifies that the Google Mobile Ads classes are present at runtime
        try {
            PublisherAdView.class.getName();
            AdRequest.class.getName();
            return true;
        } catch (NoClassDefFoundError e) {
            try {
                // Reporting is guarded on its own, so initSDK still returns false even if the
                // reporter throws.
                CrashReporter.getInstance().logException(e);
            } catch (Throwable t) {
            }
            return false;
        }
    }

    public static void initializeSDK(Application application, Runnable callback) {
        ImpressionTracker.initialize(application, callback, ThreadPools2.getInstance().getWorkHandler());
    }

    public boolean hasAdapters() {
        return adapters != null && !adapters.isEmpty();
    }

    public void onError(AcbError error) {
        notifyFailed(error);
    }

    public void setAdapters(List<AcbNativeAdapter> adapters) {
        this.adapters = adapters;
    }

    @Override
    public boolean isSdkInitialized() {
        return ImpressionTracker.isInitialized();
    }

    @Override
    public void onLoad() {
        if (config.getIds().length <= 0) {
            Logger.warn(DfpBannerAdapter.class.getName(), getClass().getSimpleName() + " Adapter onLoad() must have plamentId");
            notifyFailed(AdErrors.create(15));
            return;
        }
        // With injected adapters only the first is used: it is bound to this container and
        // released, and startLoad never runs.
        if (hasAdapters()) {
            if (adapters.size() > 0) {
                AcbNativeAdapter adapter = adapters.get(0);
                adapter.bindContainer(container);
                adapter.release();
            } else {
                notifyFailed(AdErrors.create(17));
            }
        } else {
            startLoad();
        }
    }

    @Override
    public void configureCache() {
        config.configureAdType(3600, 100, 5);
    }

    public void onAdsLoaded(List<AdBase> list) {
        notifyLoaded(list);
    }

    @Override
    public void destroy() {
        if (adapters != null) {
            // Destroys every injected adapter, not only the first one used by onLoad.
            for (int i = 0; i < adapters.size(); ++i) {
                adapters.get(i).destroy();
            }
        }
        // Posted so that it runs on the handler thread behind any load runnable already queued.
        // The listener is cleared so no later callback reaches this adapter, and nulling adView
        // makes a pending onAdLoaded report the load as cancelled.
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.destroy();
                    adView.setAdListener(null);
                    adView = null;
                }
            }
        });
        super.destroy();
    }
}
