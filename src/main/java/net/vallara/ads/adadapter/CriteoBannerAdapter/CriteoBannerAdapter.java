/*
 * Loads a Criteo banner. onLoad validates the ids and ad type, creates a CriteoBannerAd for
 * stateListener, initializes it with the numeric placement id and the shared listener, then
 * requests an ad. The listener's callbacks close the trace and, on fetch, wrap the banner in a
 * CriteoBannerAdHolder and report it as loaded; on failure they report an SDK error. Clicks and
 * displays are forwarded to that holder. The requestId, criteoBannerAd and bannerAd fields are
 * shared state between onLoad and the listener.
 */
package net.vallara.ads.adadapter.CriteoBannerAdapter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.criteo.view.CriteoBannerAd;
import com.easy.cool.next.home.screen.AdBase;
import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.AdTrace;
import com.easy.cool.next.home.screen.AdapterUtils;
import com.easy.cool.next.home.screen.CriteoBannerAdHolder;
import com.easy.cool.next.home.screen.CriteoInitializer;
import com.easy.cool.next.home.screen.CriteoSdkInitializer;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.ThreadPools2;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbExpressAdapter;

public class CriteoBannerAdapter extends AcbExpressAdapter {

    private static final String TAG = CriteoBannerAdapter.class.getSimpleName();
    private CriteoBannerAd criteoBannerAd;
    private String requestId;
    private CriteoBannerAdHolder bannerAd;

    public CriteoBannerAdapter(Context context, VendorConfig vendorConfig) {
        super(context, vendorConfig);
    }


    /**
     * Returns false below Lollipop and true otherwise.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug(TAG, "Failed to init Criteo Interstitial SDK, Android must be GINGERBREAD or later.");
            return false;
        }
        return true;
    }

    public static void initializeSDK(Application application, Runnable runnable) {
        CriteoInitializer.initialize(application, runnable, ThreadPools2.getInstance().getWorkHandler());
    }

    @Override
    public boolean isSdkInitialized() {
        return CriteoInitializer.isInitialized();
    }

    @Override
    public void onLoad() {
        if (config.getIds().length <= 0) {
            Logger.warn(TAG, "onLoad() must have plamentId");
            notifyFailed(AdErrors.create(15));
            return;
        }
        if (!AdapterUtils.checkAdType(stateListener, config.getAdType())) {
            notifyFailed(AdErrors.create(14));
            return;
        }
        // A new banner object is created per load, so the holder built in onAdFetched wraps the
        // instance from the latest request.
        criteoBannerAd = new CriteoBannerAd(stateListener);
        try {
            markLoadStart();
            requestId = AdTrace.start("adapter_request_async", "vendor", "CRITEOBANNER");
            // The placement id must parse as an int after trimming: " 1234 " becomes 1234, while
            // "abc" throws and is caught below.
            criteoBannerAd.OnCriteoAdInitialization(stateListener, Integer.parseInt(config.getIds()[0].trim()), listener);
        } catch (Throwable throwable) {
            // Any throw during parse or SDK initialization reports code 9 with the raw id and
            // skips requestAd.
            notifyFailed(AdErrors.create(9, "Unexpected exception Plament Id Error:" + config.getIds()[0]));
            return;
        }
        criteoBannerAd.requestAd();
    }

    @Override
    public void configureCache() {
        config.configureAdType(3600, 0, 5);
    }

    /**
     * A single listener instance serves every load; its callbacks read whatever field values are
     * current when they run.
     */
    private CriteoSdkInitializer.Listener listener = new CriteoSdkInitializer.Listener() {
        @Override
        public void onAdRequest(CriteoSdkInitializer.Ad ad) {
            Logger.debug("CriteoSDK", "onAdRequest");
        }

        @Override
        public void onAdDisplayNoAd(CriteoSdkInitializer.Ad ad) {
            Logger.debug("CriteoSDK", "onAdDisplayNoAd");
        }

        @Override
        public void onAdRequestFiltered(CriteoSdkInitializer.Ad ad) {
            Logger.debug("CriteoSDK", "onAdRequestFiltered");
        }

        @Override
        public void onAdFetched(CriteoSdkInitializer.Ad ad) {
            Logger.debug("CriteoSDK", "onAdFetched");
            AdTrace.end(requestId);
            List<AdBase> ads = new ArrayList<>();
            // The holder is kept in a field so later click and display callbacks reach the same
            // object that was reported as loaded.
            bannerAd = new CriteoBannerAdHolder(config, criteoBannerAd);
            ads.add(bannerAd);
            notifyLoaded(ads);
        }

        @Override
        public void onAdRequestFailed(CriteoSdkInitializer.Ad ad) {
            AdTrace.end(requestId);
            Logger.debug("CriteoSDK", "onAdRequestFailed");
            notifyFailed(AdErrors.thirdPartySdkError(TAG, "Ad Request Failed"));
        }

        @Override
        public void onAdClicked(CriteoSdkInitializer.Ad ad) {
            Logger.debug("CriteoSDK", "onAdClicked");
            // Depends on onAdFetched having already set bannerAd.
            bannerAd.notifyClicked();

        }

        @Override
        public void onAdDisplayed(CriteoSdkInitializer.Ad ad) {
            Logger.debug("CriteoSDK", "onAdDisplayed");
            bannerAd.notifyImpression();

        }
    };

}
