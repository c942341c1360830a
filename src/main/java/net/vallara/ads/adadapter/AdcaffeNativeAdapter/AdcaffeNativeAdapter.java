/*
 * Runs a two-phase flow for one Adcaffe native ad: a price bid, then a load of the ad that won the
 * bid. request() arms a bid timeout and asks the SDK for a bid; the bid callback stores the
 * returned ad in nativeAd, reports its price, and swaps the timeout for an expiry timer. onLoad()
 * then preloads that stored ad, and adListener hands a wrapped copy priced at the bid to
 * notifyLoaded. If the ad is never preloaded, expiry or release() reports a loss against the
 * auction winner and drops the ad. Bid callbacks, onAdLoaded and release work are posted to the
 * ThreadPools2 handler, while request() sets the timeout timer on its calling thread.
 */
package net.vallara.ads.adadapter.AdcaffeNativeAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdAdapter;
import com.ad.adcaffe.adview.native_ad.NativeAdManager;
import com.easy.cool.next.home.screen.AdcaffeInitializer;
import com.easy.cool.next.home.screen.AdcaffeNativeAd;
import com.easy.cool.next.home.screen.PriceBidder;
import com.easy.cool.next.home.screen.PriceListener;
import com.easy.cool.next.home.screen.PriceNotifier;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AdapterUtils;
import com.easy.cool.next.home.screen.AdManager;
import com.easy.cool.next.home.screen.PeriodicTimer;
import com.easy.cool.next.home.screen.ThreadPools2;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.NativeAdContract;
import com.easy.cool.next.home.screen.BidRequestListener;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class AdcaffeNativeAdapter extends AcbInterstitialAdapter implements PriceBidder {
    /**
     * Ad returned by a successful bid. It is set in onBidSuccess, preloaded by onLoad and cleared
     * by notifyLossAndRelease; while it is null, getBidPrice reports -1.
     */
    private AdCaffeNativeAd nativeAd;
    /**
     * Set once onLoad starts preloading and never reset here. From then on notifyLossAndRelease
     * does nothing, so a preloaded ad gets no loss report.
     */
    private boolean preloadStarted = false;
    /**
     * Bid price read just before preload and used as the loaded ad's eCPM.
     */
    private double lastPrice;

    private BidRequestListener bidListener = new BidRequestListener()  {
        @Override
        public void onBidSuccess(final NativeAdContract ad) {
            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    nativeAd = (AdCaffeNativeAd) ad;
                    // Reports the price of the ad just stored, so this report and getBidPrice
                    // agree.
                    eventDispatcher.notifyBidSuccess(AdcaffeNativeAdapter.this, nativeAd.getPrice());
                    // Cancels the bid timeout from request(), so no code 19 failure follows this
                    // success.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // Report a loss if the bid response expires before the ad is loaded
                    timer = new PeriodicTimer();
                    // The delay comes from the adAdapter/adcaffenative/bidresponseexpiretime
                    // setting and defaults to 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
                    timer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyLossAndRelease();
                        }
                    }, ThreadPools2.getInstance().getHandler(), AdManager.getInt(30 * 60 * 1000, new String[]{ "adAdapter", "adcaffenative", "bidresponseexpiretime"}));
                }
            });
        }

        @Override
        public void onBidFailed(Exception e) {
            // Like a bid success, this is posted to the main thread, where the bid timeout is
            // cancelled. It is reported with code 90 and the exception message.
            final String message = e.getMessage();
            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    eventDispatcher.notifyBidFailed(AdcaffeNativeAdapter.this, AdErrors.create(90, message));
                }
            });
        }
    };

    private NativeAdManager.NativeAdListener adListener = new NativeAdManager.NativeAdListener() {
        @Override
        public void onAdLoaded(final AdCaffeNativeAd ad) {
            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (Logger.isEnabled())
                        Logger.info("AdcaffeNativeAdapter", "onAdLoaded(), ad = " + ad);

                    // A null ad is reported as load failure code 20 instead of being wrapped.
                    if (ad == null) {
                        Logger.info("AdcaffeNativeAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
                        notifyFailed(AdErrors.create(20));
                        return;
                    }

                    Logger.info("AdcaffeNativeAdapter", "onAdLoaded(), Load Success, Facebook!");
                    AdcaffeNativeAd atlasAd = new AdcaffeNativeAd(vendorConfig, ad);
                    // The eCPM is the bid price captured in onLoad, narrowed to float, rather than
                    // a value read from the loaded ad.
                    atlasAd.setEcpm((float)lastPrice);
                    ArrayList atlasAds = new ArrayList<>();
                    atlasAds.add(atlasAd);
                    notifyLoaded(atlasAds);
                }
            });
        }

        @Override
        public void onFail(Exception e) {
            Logger.info("AdcaffeNativeAdapter", "onLoadFailed");
            notifyFailed(AdErrors.thirdPartySdkError("Facebook Interstitial", e.getMessage()));
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onNoAdAvailable() {
        }
    };

    public AdcaffeNativeAdapter(Context context, VendorConfig config) {
        super(context, config);
    }

    private PriceNotifier eventDispatcher = new PriceNotifier();

    /**
     * Reports the stored bid ad as lost at most once. It exits when there is no ad or preload has
     * started, and it clears nativeAd at the end, so a later call from expiry or release exits
     * early.
     */
    private void notifyLossAndRelease() {
        if (nativeAd == null || preloadStarted) {
            return;
        }

        // With a known winner, the loss carries the winner's first id and eCPM. Otherwise an empty
        // id and 0 are sent with the same winning price.
        if (winningConfig != null) {
            Logger.info("AdcaffeNativeAdapter", "placement name = " + winningConfig.getPlacementName() + " placement id  = " + winningConfig.getIds()[0] + " ecpm = " + winningConfig.getEcpm());
            nativeAd.notifyLoss(getBidResult().getWinningPrice(), winningConfig.getIds()[0], winningConfig.getEcpm(), "");
        } else {
            nativeAd.notifyLoss(getBidResult().getWinningPrice(), "", 0, "");
        }

        nativeAd = null;
    }

    public static boolean initSDK(Context context) {
        // Returns false below API 15 (ICE_CREAM_SANDWICH_MR1); the context is not used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Logger.info("AdcaffeNativeAdapter", "create Ad, Adcaffe, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!");
            return false;
        }
        return true;
    }

    public static void initializeSDK(Application app, Runnable listener) {
        AdcaffeInitializer.initialize(app, listener, ThreadPools2.getInstance().getHandler());
    }

    @Override
    public void request() {
        markBidStarted();
        // With no ids the bid fails at once with code 15. No timeout is armed and no SDK request
        // is made.
        if (vendorConfig.getIds().length <= 0) {
            eventDispatcher.notifyBidFailed(this, AdErrors.create(15));
            return;
        }
        // Any earlier timer, whether a bid timeout or an expiry timer, is cancelled before a new
        // timeout of getBidTimeout() is armed. If the new timeout fires first, the bid fails with
        // code 19.
        if (timer != null) {
            timer.cancel();
        }

        timer = new PeriodicTimer();
        timer.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        eventDispatcher.notifyBidFailed(AdcaffeNativeAdapter.this, AdErrors.create(19));
                    }
                },
                getBidTimeout()
        );

        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each request builds a new SDK ad, which becomes nativeAd only when
                    // onBidSuccess runs. Only the first configured id is bid on.
                    AdCaffeNativeAd bidAd = new AdCaffeNativeAd(context);
                    bidAd.setAdapter(new NativeAdAdapter(50, 50, 380, 200));
                    bidAd.requestBid(vendorConfig.getIds()[0], bidListener);
                } catch (Throwable e) {
                        // Any Throwable, errors included, is reported as bid failure code 9 with
                        // the full stack trace in the message.
                        eventDispatcher.notifyBidFailed(AdcaffeNativeAdapter.this, AdErrors.create(9,
                                "Unexpected exception " + (e == null ? "exception=null" : Log.getStackTraceString(e))));
                }
            }
        });
    }

    @Override
    public double getBidPrice() {
        // -1.0 means no bid ad is held, either because none has succeeded yet or because it was
        // dropped after a loss report.
        return nativeAd == null ? -1.0 : nativeAd.getPrice();
    }

    @Override
    public void setPriceListener(PriceListener notifier) {
        eventDispatcher.setListener(notifier);
    }

    @Override
    public boolean isSdkInitialized() {
        return AdcaffeInitializer.isInitialized();
    }

    @Override
    public void onLoad() {
        // Uses the same id check as request(), plus an ad-type check, but reports codes 15 and 14
        // through notifyFailed rather than the price notifier.
        if (vendorConfig.getIds().length <= 0) {
            Logger.error("Adcaffe Interstitial Adapter onLoad() must have plamentId");
            notifyFailed(AdErrors.create(15));
            return;
        }
        if (!AdapterUtils.checkAdType(context, vendorConfig.getAdType())) {
            notifyFailed(AdErrors.create(14));
            return;
        }

        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Setting this flag first stops expiry and release() from reporting a loss for
                    // this ad. If no bid has succeeded, nativeAd is null and the exception from
                    // getPrice is reported as code 9.
                    preloadStarted = true;
                    markLoadStarted();
                    lastPrice = nativeAd.getPrice();
                    nativeAd.setListener(adListener);
                    nativeAd.preload();
                } catch (Throwable e) {
                    notifyFailed(AdErrors.create(9,
                            "Unexpected exception " + (e == null ? "exception=null" : Log.getStackTraceString(e))));
                }
            }
        });
    }

    @Override
    public void initDefaultConfig() {
        vendorConfig.configureAdType(1800, 100, 5);
    }

    @Override
    public void release() {
        // The loss report is posted rather than run here, so it runs on the same handler as the
        // bid callbacks that set nativeAd.
        super.release();
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyLossAndRelease();
            }
        });
    }

}
