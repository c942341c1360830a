/*
 * Loads a rewarded video from a Tapjoy placement. onLoad checks the ad type and the configured
 * ids, gets a placement bound to the shared listener, marks the load as started, opens a trace and
 * requests content. The listener's request callbacks end that trace and report either a failure or
 * a one-item list holding a TapjoyRewardedAdapter built around the placement. Later show, dismiss
 * and click callbacks are forwarded to that wrapped ad. Before any of this, initializeSDK runs
 * initSDK's class and API-level check and then hands setup to TapjoyAdCommon, whose initialized
 * state is what isReady reports.
 */
package net.vallara.ads.adadapter.TapjoyRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.easy.cool.next.home.screen.CrashReporter;
import com.easy.cool.next.home.screen.TapjoyAdCommon;
import com.easy.cool.next.home.screen.TapjoyRewardedAdapter;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AdapterUtils;
import com.easy.cool.next.home.screen.AdTrace;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.ThreadPools2;
import com.easy.cool.next.home.screen.Logger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

/**
 * Adapter that loads rewarded videos through a Tapjoy placement.
 */
public class TapjoyRewardedVideoAdapter
        extends AcbInterstitialAdapter {
    /**
     * Key returned by AdTrace.start in onLoad; the failure and content-ready callbacks pass it to
     * AdTrace.end to close the trace.
     */
    private String                requestKey;
    private TJPlacement           placement;
    /**
     * Assigned only when onContentReady succeeds, so show, dismiss and click events that arrive
     * before then are dropped by the null checks below.
     */
    private TapjoyRewardedAdapter rewardedAd;
    /**
     * One listener per adapter instance, handed to Tapjoy.getPlacement in onLoad, so every
     * callback writes to this adapter's fields.
     */
    private TJPlacementListener   placementListener = new TJPlacementListener() {
        public void onRequestSuccess(TJPlacement tJPlacement) {
            Logger.debug("TapjoyRewardedVideoAdapter", "Tapjoy Request Success，tjPlacement ：" + tJPlacement.getName());
            Logger.debug("TapjoyRewardedVideoAdapter", "Tapjoy Request Success，contentAvailable ：" + tJPlacement.isContentAvailable());
            // A successful request with no content is reported as a failure here; when content is
            // available, the load is reported later from onContentReady instead.
            if (!tJPlacement.isContentAvailable()) {
                AdTrace.end(requestKey);
                notifyFailed(AdErrors.thirdPartySdkError("Tapjoy RewardedVideo", "Tapjoy placement isContentAvailable : " + tJPlacement.isContentAvailable()));
            }
        }

        public void onRequestFailure(TJPlacement tJPlacement, TJError error) {
            AdTrace.end(requestKey);
            notifyFailed(AdErrors.thirdPartySdkError("Tapjoy RewardedVideo", error.message));
        }

        public void onContentReady(TJPlacement tJPlacement) {
            AdTrace.end(requestKey);
            Logger.debug("TapjoyRewardedVideoAdapter", "Tapjoy Request Ready，tjPlacement ：" + placement.getName());
            if (placement != null && tJPlacement.isContentAvailable()) {
                Logger.debug("TapjoyRewardedVideoAdapter", "Tapjoy Request，tjPlacement ：" + placement.getName());
                rewardedAd = new TapjoyRewardedAdapter(vendorConfig, tJPlacement);
                // notifyLoaded takes a list, so the single wrapped placement is sent as a
                // one-element list.
                ArrayList ads = new ArrayList<>();
                ads.add(rewardedAd);
                notifyLoaded(ads);
            }
            else {
                Logger.debug("TapjoyRewardedVideoAdapter", "Tapjoy Request Ready，，tjPlacement fail:" + placement.getName());
                notifyFailed(AdErrors.thirdPartySdkError("Tapjoy RewardedVideo", "Tapjoy placement failed!"));
            }
        }

        public void onContentShow(TJPlacement tJPlacement) {
            if (rewardedAd != null) {
                rewardedAd.onShow();
            }
        }

        public void onContentDismiss(TJPlacement tJPlacement) {
            if (rewardedAd != null) {
                rewardedAd.onAdClosed2();
            }
        }

        // Purchase and reward action requests from the placement are ignored.
        public void onPurchaseRequest(TJPlacement tJPlacement, TJActionRequest request, String productId) {
        }

        public void onRewardRequest(TJPlacement tJPlacement, TJActionRequest request, String itemId, int quantity) {
        }

        // A click on the placement is forwarded to the wrapped ad as a reward grant.
        public void onClick(TJPlacement tJPlacement) {
            if (rewardedAd != null) {
                rewardedAd.onRewardGranted();
            }
        }
    };

    public TapjoyRewardedVideoAdapter(Context context, VendorConfig adConfig) {
        super(context, adConfig);
    }

    /**
     * Toggles debug mode of the Tapjoy integration.
     *
     * @param enabled whether debug mode is on
     */
    public static void setDebugMode(boolean enabled) {
        Tapjoy.setDebugEnabled(enabled);
    }


    public static boolean initSDK(Context context) {
        boolean ok;
        ok = true;
        try {
            // Touching the class makes the runtime resolve it, so a missing Tapjoy library shows
            // up here as a caught Error instead of a crash later.
            Tapjoy.class.getSimpleName();
        } catch (Error e) {
            //just in case there is chance class is not there
            ok = false;
            try {
                // Reporting is wrapped on its own so a failure inside the crash reporter cannot
                // escape initSDK, which still returns false.
                CrashReporter.getInstance().logException(e);
            } catch (Throwable ignored) {
                //in case error occurs while send crash report
            }
            return ok;
        }
        // Devices below ICE_CREAM_SANDWICH are rejected even when the class loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Logger.error("TapjoyRewardedVideoAdapter",
                    "Failed to init Tapjoy RewardedVideo SDK, Android must be GINGERBREAD or later.");
            ok = false;
        }
        return ok;
    }

    public static void initializeSDK(Application application, Runnable runnable) {
        if (initSDK(application)) {
            // The completion runnable and the worker handler are passed through unchanged; nothing
            // is initialized when initSDK returns false.
            TapjoyAdCommon.initialize(application, runnable, ThreadPools2.getInstance().getWorkHandler());
        }
    }

    @Override
    public boolean isReady() {
        // Readiness tracks SDK initialization only, not whether a placement has content.
        return TapjoyAdCommon.isInitialized();
    }

    @Override
    public void onLoad() {
        // An unsupported ad type fails with error 14 before any placement is created.
        if (!AdapterUtils.checkAdType(HomeApplication.getAppContext(), vendorConfig.getAdType())){
            notifyFailed(AdErrors.create(14));
            return;
        }

        try {
            // An empty id array fails with error 15; when several ids exist, only the first is
            // used as the placement name.
            if (vendorConfig.getIds().length <= 0) {
                Logger.warn("Tapjoy RewardedVideo Adapter onLoad() must have plamentId");
                notifyFailed(AdErrors.create(15));
                return;
            }

            Logger.debug("TapjoyRewardedVideoAdapter", "Tapjoy RewardedVideo Adapter onLoad() plamentId ：" + vendorConfig.getIds()[0]);
            placement = Tapjoy.getPlacement(vendorConfig.getIds()[0], placementListener);
            markLoadStarted();
            // The trace key is stored before requestContent so any callback that fires from that
            // call already has a key to end.
            requestKey = AdTrace.start("adapter_request_async", "vendor", "TAPJOYREWARD");
            placement.requestContent();
        } catch (Throwable t) {
            // Any throwable from config access or the Tapjoy calls is reported as error 9 with its
            // stack trace.
            notifyFailed(AdErrors.create(9, "Unexpected exception " + (t == null ? "exception=null" : Log.getStackTraceString(t))));
        }

    }

    @Override
    public void setConfig() {
        vendorConfig.configureAdType(86400, 0, 5, 0);
    }

    @Override
    public void onRelease() {
        super.onRelease();

    }
}
