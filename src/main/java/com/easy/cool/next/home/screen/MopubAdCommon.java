/*
 * Starts the MoPub SDK with the first app id found in the ad config, links bid adapters described
 * in a vendor config to a MoPub banner or interstitial adapter, and pushes the current GDPR status
 * into MoPub's consent manager. initialize posts the SDK start to a handler the caller supplies
 * and reports back on the calling thread. Two static flags stop a second start once one is under
 * way. When the SDK reports it has finished, its listener applies consent and posts a completion
 * event on EventBus.
 */
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentData;
import com.mopub.common.privacy.PersonalInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.vallara.ads.adadapter.MopubBannerAdapter.MopubBannerAdapter;
import net.vallara.ads.adadapter.MopubInterstitialAdapter.MopubInterstitialAdapter;

/**
 * Brings the MoPub SDK up once per process and keeps its GDPR consent in step with AdSdkManager.
 * initialize and isInitialized lock on the class.
 */
public class MopubAdCommon {

    /**
     * Set on the handler's thread once MoPub.initializeSdk has returned without throwing, and
     * cleared when the SDK reports it has finished. Until then it keeps a later posted task from
     * starting the SDK again.
     */
    private static boolean initializing = false;
    /**
     * Becomes true only in the SDK finish listener, so it stays false after a missing app id or a
     * failed start, and the next initialize call tries again.
     */
    private static boolean initialized = false;

    public static synchronized void initialize(final Application application, final Runnable callback, Handler handler) {
        // Once the SDK has finished, the callback runs at once on the calling thread and nothing
        // is posted.
        if (initialized) {
            if (null != callback) {
                callback.run();
            }
            return;
        }

        // The app id is the first non-empty one of the native, banner and interstitial config
        // paths; for example, an empty native id with a banner id set uses the banner id.
        String appId = AdManager.getString("", new String[]{"adAdapter", "mopubnative", "appid"});
        if (TextUtils.isEmpty(appId)) {
            appId = AdManager.getString("", new String[]{"adAdapter", "mopubbanner", "appid"});
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AdManager.getString("", new String[]{"adAdapter", "mopubinterstitial", "appid"});
        }

        // With no id at all, the callback still runs synchronously and both flags stay false.
        if (TextUtils.isEmpty(appId)) {
            if (null != callback) {
                callback.run();
            }
            return;
        }

        final SdkInitializationListener listener = new SdkInitializationListener() {
            /**
             * The Mopub SDK calls this method when initialization is complete.
             */
            @Override
            public void onInitializationFinished() {
                // Consent is pushed here because updateGdprConsent does nothing but log until
                // MoPub reports that it is initialized.
                updateGdprConsent(AdSdkManager.getInstance().isGdprGranted());
                initialized = true;
                initializing = false;
                EventBus.post("net.vallara.ads.adadapter.MOPUB_INITIALIZESDK_FINISH");
            }
        };

        // Created on the calling thread, so the callback is delivered to that thread's Looper; the
        // no-argument Handler constructor throws when the calling thread has no Looper.
        final Handler callbackHandler = new Handler();
        final String appIdValue = appId;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Two initialize calls made before the finish listener fires post two tasks.
                    // Only the first calls initializeSdk, because the second finds initializing
                    // set, yet both callbacks are still posted.
                    if (!initialized && !initializing) {
                        Logger.d("MopubAdCommon", "initialize");
                        String mopubToken = AdTrace.start("adapter_init", "vendor", "MOPUB");
                        try {
                            SdkConfiguration sdkConfiguration = new SdkConfiguration
                                    .Builder(appIdValue)
                                    .build();
                            MoPub.initializeSdk(application.getApplicationContext(), sdkConfiguration, listener);
                        } finally {
                            AdTrace.end(mopubToken);
                        }
                        // Reached only if initializeSdk did not throw; a throw leaves both flags
                        // false so that a later call retries.
                        initializing = true;
                    }
                } catch (Throwable e) {
                    Logger.e("MopubAdCommon", "init exception:  " + Log.getStackTraceString(e));
                    try {
                        CrashReporter.getInstance().logException(e);
                    } catch (Throwable t) {
                        // No op
                    }
                } finally {
                    // The callback is posted whether the start succeeded, failed or was skipped,
                    // and it follows the initializeSdk call rather than the SDK's finish event.
                    // Code that needs the SDK ready should wait for the EventBus message or check
                    // isInitialized.
                    if (null != callback) {
                        callbackHandler.post(callback);
                    }
                }
            }
        };

        handler.post(runnable);
    }

    /**
     * Builds one native bid adapter for each map in the config extras' biddingIds list and hands
     * the list, possibly empty, to the MoPub adapter's Code. Each bid adapter reports back to that
     * same adapter: ads with no error go to its V, anything else to Code(error). The adapter must
     * be a MopubInterstitialAdapter or a MopubBannerAdapter, since every other type is cast to the
     * banner class.
     */
    public static void createBidAdapters(Context context, VendorConfig config, final AcbNativeAdapter mopubAdAdapter) {
        List<AcbNativeAdapter> mopubBidAdapters = new ArrayList<>();
        List<Map<String, Object>> extr = ConfigPathResolver.getList(config.getExtras(), "biddingIds");
        if (extr != null && extr.size() > 0) {
            for (int i = 0; i < extr.size(); i++) {
                Map<String, Object> item = extr.get(i);

                // Overwrites the biddingIds entry of this item map before the map becomes a bid
                // config.
                item.put("biddingIds", "MOPUB");

                // Each item must carry a mutable ids list. The owning config's first id is
                // appended when it is absent, so ids [b] with config ids [a] becomes [b, a], while
                // [a, b] is left as it is.
                List<String> ids = (List<String>) item.get("ids");

                if (!ids.contains(config.getIds()[0])) {
                    ids.add(config.getIds()[0]);
                }

                // The bid config shares the owner's placement id, placement and source.
                VendorConfig bidConfig = VendorConfig.create(item, config.getPlacementId(), config.getPlacement());
                bidConfig.setSource(config.getSource());
                AcbNativeAdapter adAdapter = AcbNativeAdapter.create(context, bidConfig);
                if (adAdapter != null) {
                    adAdapter.setListener(new AcbNativeAdapter.Callback() {
                        @Override
                        public void onResult(AcbNativeAdapter adAdapter, List<AdBase> ads, AcbError error) {
                            if (ads != null && error == null) {
                                if (mopubAdAdapter instanceof MopubInterstitialAdapter) {
                                    ((MopubInterstitialAdapter) mopubAdAdapter).V(ads);
                                } else {
                                    ((MopubBannerAdapter) mopubAdAdapter).V(ads);
                                }
                            } else {
                                if (mopubAdAdapter instanceof MopubInterstitialAdapter) {
                                    ((MopubInterstitialAdapter) mopubAdAdapter).Code(error);
                                } else {
                                    ((MopubBannerAdapter) mopubAdAdapter).Code(error);
                                }
                            }
                        }
                    });

                    mopubBidAdapters.add(adAdapter);
                } else {
                    Logger.w("MopubAdCommon", (bidConfig.getAdTypeName() + " create failed!"));
                }
            }
        }

        if (mopubAdAdapter instanceof MopubInterstitialAdapter) {
            ((MopubInterstitialAdapter) mopubAdAdapter).Code(mopubBidAdapters);

            Logger.w("MopubAdCommon", ("hasBidVendorAdapter: " + ((MopubInterstitialAdapter) mopubAdAdapter).C()));
        } else {
            ((MopubBannerAdapter) mopubAdAdapter).Code(mopubBidAdapters);

            Logger.w("MopubAdCommon", ("hasBidVendorAdapter: " + ((MopubBannerAdapter) mopubAdAdapter).C()));
        }
    }

    /**
     * The consent decision is read from AdSdkManager.getGdprStatus() when the posted task runs, not
     * from the argument. The lock covers only the posting, not the work on the main thread.
     */
    public static synchronized void updateGdprConsent(final boolean gdprGranted) {
        Handler mainHandler = ThreadPools2.getInstance().getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Before the SDK is up nothing is applied; the finish listener in initialize calls
                // this method again.
                if (MoPub.isSdkInitialized()) {
                    PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();

                    if (null != personalInfoManager) {
                        // gdprApplies may return null, so it is tested before unboxing. When GDPR
                        // does not apply or is unknown, consent is left unchanged and only the
                        // consent data is logged.
                        if (personalInfoManager.gdprApplies() != null && personalInfoManager.gdprApplies()) {
                            String traceToken = AdTrace.start("adapter_init_gdpr", "vendor", "MOPUB");
                            try {
                                // A status of 1 grants consent; any other value revokes it.
                                if (AdSdkManager.getInstance().getGdprStatus() == 1) {
                                    personalInfoManager.grantConsent();
                                } else {
                                    personalInfoManager.revokeConsent();
                                }
                            } finally {
                                AdTrace.end(traceToken);
                            }

                            if (AdSdkManager.getInstance().getGdprStatus() == 1) {
                                personalInfoManager.grantConsent();
                            } else {
                                personalInfoManager.revokeConsent();
                            }
                        }

                        final ConsentData data = personalInfoManager.getConsentData();
                        Logger.d("MopubAdCommon", "Mopub is collect " + MoPub.canCollectPersonalInformation());
                        Logger.d("MopubAdCommon", data.getCurrentPrivacyPolicyLink());
                        Logger.d("MopubAdCommon", data.getCurrentVendorListLink());
                    } else {
                        Logger.d("MopubAdCommon", "PersonalInfoManager is empty");
                    }
                } else {
                    Logger.d("MopubAdCommon", "Mopub is not initialized!!!");
                }
            }

        });
    }

    /**
     * True only after the SDK finish listener has run.
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
