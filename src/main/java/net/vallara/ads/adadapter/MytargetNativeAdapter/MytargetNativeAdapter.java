/*
 * Loads one native ad from the MyTarget SDK and reports it through the onLoadSuccess and
 * onLoadFailure methods of NativeAdAdapter. onLoad rejects a config with no placement id or with
 * an ad type that AdapterUtils refuses. Otherwise it posts a task to the ThreadPools2 handler that
 * creates the SDK ad, registers a listener, opens an AdTrace span and starts the load. The
 * listener ends the span and then either wraps the loaded object in MyTargetNativeAd2 and delivers
 * a one-element list, or fails with code 20. mytargetNativeAd and requestId are shared between the
 * posted task and the listener.
 */
package net.vallara.ads.adadapter.MytargetNativeAdapter;

import android.content.Context;

import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.AdTrace;
import com.easy.cool.next.home.screen.AdapterUtils;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.MyTargetNativeAd;
import com.easy.cool.next.home.screen.MyTargetNativeAd2;
import com.easy.cool.next.home.screen.NativeAdAdapter;
import com.easy.cool.next.home.screen.ThreadPools2;

import java.util.ArrayList;

public class MytargetNativeAdapter extends NativeAdAdapter {
    private static final String TAG = MytargetNativeAdapter.class.getSimpleName();
    private String requestId;
    /**
     * Lives only from creation in the posted task until onLoad wraps it; it is nulled afterwards.
     */
    private MyTargetNativeAd mytargetNativeAd;

    public MytargetNativeAdapter(Context context, VendorConfig adConfig) {
        super(context, adConfig);
    }

    @Override
    public void applyCacheConfig() {
        adConfig.configureAdType(3600, 0, 5);
    }

    /**
     * Returns true unconditionally, with no SDK check or setup.
     */
    public static boolean initSDK(final Context context) {
        return true;
    }

    @Override
    public void onLoad() {
        // An empty id array fails with code 15; when there are several ids, only index 0 is read.
        if (adConfig.getIds().length <= 0) {
            Logger.warn("Mytarget Native Adapter onLoad() must have plamentId");
            onLoadFailure(AdErrors.create(15));
        } else if (!AdapterUtils.checkAdType(context, adConfig.getAdType())) {
            onLoadFailure(AdErrors.create(14));
        } else {
            // The ad object is created and loaded on the main thread
            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Integer.parseInt requires a numeric id such as "12345", and any other string
                    // throws inside run().
                    mytargetNativeAd = new MyTargetNativeAd(Integer.parseInt(adConfig.getIds()[0]), context);
                    mytargetNativeAd.setListener(new MyTargetNativeAd.AdListener2() {
                        @Override
                        public void onLoad(MyTargetNativeAd ad) {
                            // Both onLoad and onNoAd end the span whose id was stored before
                            // load().
                            AdTrace.end(requestId);
                            if (mytargetNativeAd == null) {
                                Logger.debug(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return!");
                                onLoadFailure(AdErrors.create(20));
                            } else {
                                Logger.debug(TAG, "onAdLoaded(), Load Success, Mytarget!");
                                // The loaded SDK object goes into a single MyTargetNativeAd2,
                                // which is the sole element of the delivered list.
                                MyTargetNativeAd2 adWrapper = new MyTargetNativeAd2(adConfig, mytargetNativeAd);
                                ArrayList nativeAds = new ArrayList<>();
                                nativeAds.add(adWrapper);
                                // Nulling the field before onLoadSuccess hands ownership of the ad
                                // to the wrapper alone.
                                mytargetNativeAd = null;
                                onLoadSuccess(nativeAds);
                            }

                        }

                        @Override
                        public void onNoAd(String reason, MyTargetNativeAd ad) {
                            AdTrace.end(requestId);
                            Logger.debug(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return! Reason + " + reason);
                            onLoadFailure(AdErrors.create(20));
                        }

                        // Show, click, close, dismiss and complete events are not forwarded
                        // anywhere.
                        @Override
                        public void onShow(MyTargetNativeAd ad) {

                        }

                        @Override
                        public void onClick(MyTargetNativeAd ad) {

                        }

                        @Override
                        public void onClose(MyTargetNativeAd ad) {

                        }

                        @Override
                        public void onDismiss(MyTargetNativeAd ad) {

                        }

                        @Override
                        public void onComplete(MyTargetNativeAd ad) {

                        }
                    });
                    // The span starts before load() so that requestId is already set when either
                    // load callback runs.
                    requestId = AdTrace.start("adapter_request_async", "vendor", "MYTARGETNATIVE");
                    mytargetNativeAd.load();
                }
            });
        }
    }
}
