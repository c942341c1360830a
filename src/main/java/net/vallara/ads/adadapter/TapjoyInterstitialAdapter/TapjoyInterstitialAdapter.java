/*
 * Loads interstitial ads from the Tapjoy SDK and forwards later display events to the ad wrapper.
 * initSDK checks that the Tapjoy classes can be loaded and that the API level is at least 14.
 * initializeSDK then runs TapjoyAdCommon.initialize with the caller's callback and the
 * ThreadPools2 handler, and isSdkReady reports that initialized state. onLoad gets a placement for
 * the first configured id with the shared placementListener, marks the load as started, opens an
 * AdTrace span and requests content. The listener settles the load: unavailable content or a
 * request failure reports onLoadFailure, while onContentReady wraps the placement in
 * TapjoyInterstitialAd and reports success, and later click, show and dismiss events go to that
 * wrapper.
 */
package net.vallara.ads.adadapter.TapjoyInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.AdTrace;
import com.easy.cool.next.home.screen.AdapterUtils;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.CrashReporter;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.TapjoyAdCommon;
import com.easy.cool.next.home.screen.TapjoyInterstitialAd;
import com.easy.cool.next.home.screen.ThreadPools2;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class TapjoyInterstitialAdapter extends AcbInterstitialAdapter {
    /**
     * Set in onLoad and read in onContentReady, then cleared once the wrapper takes it.
     */
    private TJPlacement placement;
    private String requestId;
    /**
     * The most recently delivered wrapper; click, show and dismiss callbacks reach only this one,
     * so a later successful load redirects those events.
     */
    private TapjoyInterstitialAd tapjoyAd;

    public TapjoyInterstitialAdapter(Context context, VendorConfig config) {
        super(context, config);
    }

    public static void setDebugEnabled(boolean enabled) {
        // Sets Tapjoy's global debug flag, which affects every placement.
        Tapjoy.setDebugEnabled(enabled);
    }

    public static boolean initSDK(Context context) {
        boolean enable = false;
        try {
            // Throws an Error when the Tapjoy SDK is not on the classpath
            Tapjoy.class.getSimpleName();
        } catch (Error e) {
            try {
                // Reporting is itself wrapped so that a throwing CrashReporter cannot escape, and
                // the method still returns false.
                CrashReporter.getInstance().logException(e);
            } catch (Throwable e2) {
            }
            return enable;
        }
        // Below API 14, enable stays false, so initializeSDK skips Tapjoy initialization and its
        // callback is never run.
        if (Build.VERSION.SDK_INT < 14) {
            Logger.debug("TapjoyInterstitialAdapter", "Failed to init Tapjoy Interstitial SDK, Android must be" + " GINGERBREAD or later.");
        } else {
            enable = true;
        }
        return enable;
    }

    public static void initializeSDK(Application context, Runnable callback) {
        if (initSDK(context)) {
            TapjoyAdCommon.initialize(context, callback, ThreadPools2.getInstance().getHandler());
        }
    }

    @Override
    public void applyCacheConfig() {
        adConfig.configureAdType(86400, 0, 5, 0);
    }

    @Override
    public boolean isSdkReady() {
        return TapjoyAdCommon.isInitialized();
    }

    @Override
    public void onLoad() {
        // The ad-type check uses the application context from HomeApplication, and a rejected type
        // falls through to failure code 14 at the end.
        if (AdapterUtils.checkAdType(HomeApplication.getAppContext(), adConfig.getAdType())) {
            try {
                if (adConfig.getIds().length <= 0) {
                    Logger.warn("Tapjoy Interstitial Adapter onLoad() must have plamentId");
                    onLoadFailure(AdErrors.create(15));
                    return;
                }
                Logger.info("TapjoyInterstitialAdapter", "Tapjoy Interstitial Adapter onLoad() plamentId ：" + adConfig.getIds()[0]);
                // Every placement this adapter requests shares the one placementListener instance,
                // which is already set by the field initializer during construction.
                this.placement = Tapjoy.getPlacement(adConfig.getIds()[0], this.placementListener);
                // The load is marked started and the span is opened before requestContent, so a
                // callback arriving for this request finds both in place.
                markLoadStarted();
                this.requestId = AdTrace.start("adapter_request_async", "vendor", "TAPJOYINTERSTITIAL");
                this.placement.requestContent();
                return;
            } catch (Throwable t) {
                // Any throwable from the Tapjoy calls becomes code 9, carrying the stack trace
                // text; the null branch only protects the string building.
                onLoadFailure(AdErrors.create(9, "Unexpected exception " + (t == null ? "exception=null" : Log.getStackTraceString(t))));
                return;
            }
        }
        onLoadFailure(AdErrors.create(14));
    }

    @Override
    public void release() {
        super.release();
    }

    private TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement placement) {
            Logger.info("TapjoyInterstitialAdapter", "Tapjoy Request Success，tjPlacement ：" + placement.getName());
            Logger.info("TapjoyInterstitialAdapter", "Tapjoy Request Success，contentAvailable ：" + placement.isContentAvailable());
            // A successful request with content available does nothing here, because delivery
            // waits for onContentReady; only unavailable content fails at this point, with the
            // flag value in the message.
            if (!placement.isContentAvailable()) {
                AdTrace.end(TapjoyInterstitialAdapter.this.requestId);
                onLoadFailure(AdErrors.thirdPartySdkError("Tapjoy Interstitial", "Tapjoy placement isContentAvailable : " + placement.isContentAvailable()));
            }
        }

        @Override
        public void onClick(TJPlacement placement) {
            if (TapjoyInterstitialAdapter.this.tapjoyAd != null) {
                TapjoyInterstitialAdapter.this.tapjoyAd.onAdClicked();
            }
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            if (TapjoyInterstitialAdapter.this.tapjoyAd != null) {
                TapjoyInterstitialAdapter.this.tapjoyAd.onAdClosed();
            }
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            AdTrace.end(TapjoyInterstitialAdapter.this.requestId);
            Logger.info("TapjoyInterstitialAdapter", "Tapjoy Request Ready，tjPlacement ：" + placement.getName());
            // This fails if the placement field was already cleared, for example after a delivery,
            // or if the content is no longer available.
            if (TapjoyInterstitialAdapter.this.placement == null || !placement.isContentAvailable()) {
                onLoadFailure(AdErrors.thirdPartySdkError("Tapjoy Interstitial", "Tapjoy placement failed!"));
                return;
            }
            TapjoyInterstitialAdapter.this.tapjoyAd = new TapjoyInterstitialAd(TapjoyInterstitialAdapter.this.adConfig, TapjoyInterstitialAdapter.this.placement);
            ArrayList adList = new ArrayList<>();
            adList.add(TapjoyInterstitialAdapter.this.tapjoyAd);
            // Clearing the field sends a repeated onContentReady for the same request into the
            // failure branch instead of delivering the placement twice.
            TapjoyInterstitialAdapter.this.placement = null;
            onLoadSuccess(adList);
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            if (TapjoyInterstitialAdapter.this.tapjoyAd != null) {
                TapjoyInterstitialAdapter.this.tapjoyAd.onAdDisplayed();
            }
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest request, String s) {
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            AdTrace.end(TapjoyInterstitialAdapter.this.requestId);
            // The failure message is taken directly from the TJError's message field.
            onLoadFailure(AdErrors.thirdPartySdkError("Tapjoy Interstitial", tjError.message));
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest request, String s, int i) {
        }
    };
}
