/*
 * Loads one AdMob interstitial through the Google Mobile Ads InterstitialAd API and passes the
 * result to the base adapter's load callbacks. onLoad() rejects configs without ids, Huawei users
 * without consent and unsupported ad types. It then builds a fresh InterstitialAd on the
 * ThreadPools2 handler, with a request that carries consent and content-rating extras. adListener
 * closes the trace opened for that request and reports either a wrapped ad or the SDK error code.
 * onLoad and the listener share requestId and interstitialAd, so each load overwrites both.
 */
package net.vallara.ads.adadapter.AdmobInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.easy.cool.next.home.screen.AdSdkManager;
import com.easy.cool.next.home.screen.AdmobInterstitialAd;
import com.easy.cool.next.home.screen.ImpressionTracker;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AdapterUtils;
import com.easy.cool.next.home.screen.AdTrace;
import com.easy.cool.next.home.screen.ThreadPools2;
import com.easy.cool.next.home.screen.Logger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class AdmobInterstitialAdapter extends AcbInterstitialAdapter {
    private static boolean initialized = false;
    protected InterstitialAd interstitialAd;
    private String requestId;

    public static boolean initSDK(Context context) {
        // Returns false below API 9 (GINGERBREAD). It also returns false when the static
        // initialized flag is set on a Huawei device running API 24 (N) or later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            Logger.info("AdmobInterstitialAdapter",
                    "create Ad, ADMOB, SDK_INT < GINGERBREAD, Return false!");
            return false;
        } else if (initialized && ImpressionTracker.isHuawei && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return false;
        return true;
    }

    public static void initializeSDK(Application app, Runnable listener) {
        // Initialization is given the work handler, not the handler that onLoad posts to.
        ImpressionTracker.initialize(app, listener, ThreadPools2.getInstance().getWorkHandler());
    }

    @Override
    public boolean isSdkInitialized() {
        return ImpressionTracker.isInitialized();
    }

    @Override
    public void onLoad() {
        // The guards run in order and the first match wins. No ids gives code 15, a Huawei device
        // without user consent gives a third-party error carrying the placement name, and an
        // unsupported ad type gives code 14.
        if (vendorConfig.getIds().length <= 0) {
            Logger.error("Admob Interstitial Adapter onLoad() must have plamentId");
            notifyFailed(AdErrors.create(15));
            return;
        } else if (ImpressionTracker.isHuawei && !AdSdkManager.getInstance().hasUserConsent()) {
            String log = "GDPR NOT CONSENT HUWEI User can't onLoad ";
            Logger.warn("AdmobInterstitialAdapter", log);
            notifyFailed(AdErrors.thirdPartySdkError(vendorConfig.getPlacementName(), log));
            return;
        }else if (!AdapterUtils.checkAdType(context, vendorConfig.getAdType())) {
            notifyFailed(AdErrors.create(14));
            return;
        }

        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new InterstitialAd is made for every load, bound to the first configured
                    // id and to the shared adListener.
                    interstitialAd = new InterstitialAd(context);
                    interstitialAd.setAdUnitId(vendorConfig.getIds()[0]);
                    interstitialAd.setAdListener(adListener);
                    Logger.info("AdmobInterstitialAdapter", "onLoad(), Start Load AdmobInterstitialAd, interstitialAd = " + interstitialAd);

                    AdRequest.Builder builder  = new AdRequest.Builder();

                    // A null or empty content URL is left out of the request.
                    if (!TextUtils.isEmpty(vendorConfig.getContentUrl())) {
                        builder.setContentUrl(vendorConfig.getContentUrl());
                    }

                    Bundle extras = new Bundle();
                    // Without consent, the AdMob npa=1 extra asks for non-personalized ads.
                    if (!AdSdkManager.getInstance().hasUserConsent()) {
                        extras.putString("npa", "1");
                    }
                    // The rating extra is added only when the rating is not the literal value
                    // unknow.
                    if (!AdSdkManager.getInstance().getMaxAdContentRating().equals("unknow")) {
                        extras.putString("max_ad_content_rating", AdSdkManager.getInstance().getMaxAdContentRating());
                    }
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    AdRequest adRequest = builder.build();

                    // Load start is marked and the trace is opened just before loadAd, so
                    // requestId is already set when a listener callback ends the trace.
                    markLoadStarted();
                    requestId = AdTrace.start("adapter_request_async", "vendor", "ADMOBINTERSTITIAL");
                    interstitialAd.loadAd(adRequest);
                } catch (Throwable e) {
                    // Any Throwable raised while building or starting the request is reported as
                    // code 9 with the full stack trace.
                    notifyFailed(AdErrors.create(9,
                            "Unexpected exception " + (e == null ? "exception=null" : Log.getStackTraceString(e))));
                }
            }
        });
    }

    @Override
    public void initDefaultConfig() {
        vendorConfig.configureAdType(3600, 100, 5);
    }

    public AdmobInterstitialAdapter(Context context, VendorConfig config) {
        super(context, config);
    }

    /**
     * Both callbacks end the trace that onLoad opened under requestId.
     */
    protected AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Logger.info("AdmobInterstitialAdapter", "onAdLoaded()");
            AdTrace.end(requestId);

            AdmobInterstitialAd atlasInterstitialAd = new AdmobInterstitialAd(vendorConfig, interstitialAd);
            ArrayList atlasAds = new ArrayList<>();
            atlasAds.add(atlasInterstitialAd);
            // The adapter drops its reference once the wrapper holds the loaded ad, so the next
            // onLoad starts from a new instance.
            interstitialAd = null;
            notifyLoaded(atlasAds);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            AdTrace.end(requestId);
            // The raw SDK error code is passed on under the Admob Interstitial label.
            notifyFailed(AdErrors.thirdPartySdkError("Admob Interstitial", errorCode));
        }
    };
}
