/*
 * Loads AppLovin native ads for the first configured placement id. onLoad checks that an id exists
 * and that the ad type is allowed, marks the load start, opens a trace, and asks the SDK native ad
 * service for config.getCountPerLoad() ads. Results come back through a static listener that holds
 * the adapter only weakly, so a pending SDK request does not keep the adapter alive; if the
 * adapter has been collected, the result is dropped. The listener ends the trace using the
 * requestId stored by onLoad, wraps each SDK ad, and reports either loaded ads or a failure.
 */
package net.vallara.ads.adadapter.ApplovinNativeAdapter;

import android.app.Application;
import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.easy.cool.next.home.screen.AcbNativeAdapter;
import com.easy.cool.next.home.screen.AdBase;
import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AcbError;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.AdTrace;
import com.easy.cool.next.home.screen.ApplovinInitializer;
import com.easy.cool.next.home.screen.ApplovinNativeAd;
import com.easy.cool.next.home.screen.AdapterUtils;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.ThreadPools2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ApplovinNativeAdapter extends AcbNativeAdapter {
    /**
     * Set on each onLoad and read by the listener to end the trace, so a callback ends whichever
     * request id is current when it arrives.
     */
    public String requestId;

    public ApplovinNativeAdapter(Context context, VendorConfig vendorConfig) {
        super(context, vendorConfig);
    }

    /**
     * No precondition checks for this vendor, so it always reports support.
     */
    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application application, Runnable runnable) {
        ApplovinInitializer.initialize(application, runnable, ThreadPools2.getInstance().getWorkHandler());
    }

    @Override
    public boolean isSdkInitialized() {
        return ApplovinInitializer.isInitialized();
    }

    @Override
    public void onLoad() {
        // An empty id array fails with code 15 before the SDK is touched; only the first id is
        // ever used.
        if (config.getIds().length <= 0) {
            Logger.warn("AppLovinAdapter_TAG", "onLoad must have plamentId");
            notifyFailed(AdErrors.create(15));
            return;
        }
        if (!AdapterUtils.checkAdType(stateListener, config.getAdType())) {
            notifyFailed(AdErrors.create(14));
            return;
        }
        // The load start and trace are recorded only after both checks pass, so validation
        // failures leave no open trace.
        markLoadStart();
        requestId = AdTrace.start("adapter_request_async", "vendor", "APPLOVINNATIVE");
        AppLovinSdk.getInstance(stateListener).getNativeAdService().loadNativeAds(config.getCountPerLoad(), config.getIds()[0], new WeakNativeAdLoadListener(ApplovinNativeAdapter.this));
    }

    @Override
    public void configureCache() {
        config.configureAdType(3600, 4, 1);
    }

    /**
     * Static so it carries no implicit reference to the adapter; the WeakReference is the only
     * link, and every callback returns silently once it is cleared.
     */
    static class WeakNativeAdLoadListener implements AppLovinNativeAdLoadListener {
        private WeakReference<ApplovinNativeAdapter> adapterRef;
        private WeakNativeAdLoadListener(ApplovinNativeAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onNativeAdsFailedToLoad(int code) {
            ApplovinNativeAdapter adapter = adapterRef.get();
            if (adapter != null) {
                AdTrace.end(adapter.requestId);
                AcbError error = AdErrors.thirdPartySdkError(adapter.config.getAdTypeName(), ApplovinInitializer.errorName(code));
                adapter.notifyFailed(error);
            }
        }

        @Override
        public void onNativeAdsLoaded(List<AppLovinNativeAd> applovinNativeAds) {
            ApplovinNativeAdapter adapter = adapterRef.get();
            if (adapter != null) {
                AdTrace.end(adapter.requestId);
                List<AdBase> ads = new ArrayList<>();
                // A null or empty list and null entries are skipped; for example, a list of 3 with
                // one null entry yields 2 wrapped ads.
                if (applovinNativeAds != null && !applovinNativeAds.isEmpty()) {
                    for (AppLovinNativeAd applovinNativeAd : applovinNativeAds) {
                        if (applovinNativeAd != null) {
                            ads.add(new ApplovinNativeAd(adapter.stateListener, adapter.config, applovinNativeAd));
                        }
                    }
                }
                // If nothing survived filtering, this reports failure code 20 instead of an empty
                // loaded list.
                if (!ads.isEmpty()) {
                    adapter.notifyLoaded(ads);
                } else {
                    adapter.notifyFailed(AdErrors.create(20));
                }
            }
        }
    }
}
