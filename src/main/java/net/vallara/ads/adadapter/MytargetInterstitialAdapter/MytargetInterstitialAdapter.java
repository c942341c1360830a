/*
 * Loads one interstitial ad from the MyTarget SDK and reports the result through the base
 * adapter's onLoadSuccess and onLoadFailure. onLoad first checks the config: there must be a
 * placement id and an ad type that AdapterUtils accepts. It then posts a task to the ThreadPools2
 * handler that builds the SDK object, attaches a listener, opens an AdTrace span and calls load.
 * The listener closes that span and then either wraps the SDK object in MyTargetInterstitialAd and
 * delivers it in a one-element list, or reports a failure. The mytargetAd and requestId fields are
 * shared between the posted task and those callbacks.
 */
package net.vallara.ads.adadapter.MytargetInterstitialAdapter;

import android.content.Context;

import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.AdTrace;
import com.easy.cool.next.home.screen.AdapterUtils;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.MyTargetInterstitial;
import com.easy.cool.next.home.screen.MyTargetInterstitialAd;
import com.easy.cool.next.home.screen.ThreadPools2;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class MytargetInterstitialAdapter extends AcbInterstitialAdapter {
    private static final String TAG = MytargetInterstitialAdapter.class.getSimpleName();
    private String requestId;
    /**
     * Holds the SDK ad from its creation in the posted task until the load callback, which clears
     * it once the wrapper owns it.
     */
    private MyTargetInterstitial mytargetAd;

    public MytargetInterstitialAdapter(Context context, VendorConfig adConfig) {
        super(context, adConfig);
    }

    @Override
    public void applyCacheConfig() {
        adConfig.configureAdType(3600, 0, 5);
    }

    /**
     * Always returns true, since no SDK setup or availability check is done for this vendor.
     */
    public static boolean initSDK(final Context context) {
        return true;
    }

    @Override
    public void onLoad() {
        // Only the first id is ever used, and an empty id array fails at once with code 15 before
        // anything is posted.
        if (adConfig.getIds().length <= 0) {
            Logger.warn("Mytarget Interstitial Adapter onLoad() must have plamentId");
            onLoadFailure(AdErrors.create(15));
        } else if (!AdapterUtils.checkAdType(context, adConfig.getAdType())) {
            onLoadFailure(AdErrors.create(14));
        } else {
            // The ad object is created and loaded on the main thread
            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The id must parse as a decimal int; "12345" becomes 12345, while a
                    // non-numeric id makes Integer.parseInt throw out of run().
                    mytargetAd = new MyTargetInterstitial(Integer.parseInt(adConfig.getIds()[0]), context);
                    mytargetAd.setListener(new MyTargetInterstitial.AdListener2() {
                        @Override
                        public void onLoad(MyTargetInterstitial ad) {
                            // The span opened just before load() is closed here and in onNoAd, so
                            // every load outcome ends it.
                            AdTrace.end(requestId);
                            if (mytargetAd == null) {
                                Logger.debug(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return!");
                                onLoadFailure(AdErrors.create(20));
                            } else {
                                Logger.debug(TAG, "onAdLoaded(), Load Success, Mytarget!");
                                // The wrapper receives the config and the SDK object, and it is
                                // the only element of the list passed to onLoadSuccess.
                                MyTargetInterstitialAd adWrapper = new MyTargetInterstitialAd(adConfig, mytargetAd);
                                ArrayList interstitialAds = new ArrayList<>();
                                interstitialAds.add(adWrapper);
                                // The field is cleared before success is reported, so the adapter
                                // keeps no reference to an ad it has already delivered.
                                mytargetAd = null;
                                onLoadSuccess(interstitialAds);
                            }
                        }

                        @Override
                        public void onNoAd(String reason, MyTargetInterstitial ad) {
                            AdTrace.end(requestId);
                            Logger.debug(TAG, "onAdLoaded(), Load Success, But The ad is Null, Return! Reason + " + reason);
                            onLoadFailure(AdErrors.create(20));
                        }

                        // Show, click, dismiss and close events are ignored by this listener.
                        @Override
                        public void onClick(MyTargetInterstitial ad) {

                        }

                        @Override
                        public void onShow(MyTargetInterstitial ad) {

                        }

                        @Override
                        public void onDismiss(MyTargetInterstitial ad) {

                        }

                        @Override
                        public void onClose(MyTargetInterstitial ad) {

                        }
                    });
                    // requestId is assigned before load() so that the callbacks, which pass it to
                    // AdTrace.end, see the id of this request.
                    requestId = AdTrace.start("adapter_request_async", "vendor", "MYTARGETINTERSTITIAL");
                    mytargetAd.load();
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
    }

}
