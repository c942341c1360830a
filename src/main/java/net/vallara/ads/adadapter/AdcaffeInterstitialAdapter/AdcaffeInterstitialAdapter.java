/*
 * Connects a vendor interstitial view to a price-bidding flow, then loads the winning bid.
 * request() arms a load timeout and posts creation of an InterstitialView that bids with the first
 * placement id. The bid callbacks, run on the shared handler, either store the view, publish its
 * price and start an expiry timer, or cancel the timer and publish error 90. onLoad() uses the
 * stored view: it saves its price, sets the load listener and preloads, and a loaded view becomes
 * one AdcaffeInterstitialAd marked loaded. A bid that never starts loading is reported lost and
 * released, either when the expiry timer fires or on onRelease.
 */
package net.vallara.ads.adadapter.AdcaffeInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ad.adcaffe.adview.interstitial.InterstitialView;
import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.AdManager;
import com.easy.cool.next.home.screen.AdapterUtils;
import com.easy.cool.next.home.screen.AdcaffeInitializer;
import com.easy.cool.next.home.screen.AdcaffeInterstitialAd;
import com.easy.cool.next.home.screen.BidRequestListener;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.NativeAdContract;
import com.easy.cool.next.home.screen.PeriodicTimer;
import com.easy.cool.next.home.screen.PriceBidder;
import com.easy.cool.next.home.screen.PriceListener;
import com.easy.cool.next.home.screen.PriceNotifier;
import com.easy.cool.next.home.screen.ThreadPools2;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class AdcaffeInterstitialAdapter extends AcbInterstitialAdapter implements PriceBidder{

    /**
     * Set by the bid response on the handler and nulled after a loss report; getBidPrice and
     * onLoad both read it, and null there means no bid is held.
     */
    private InterstitialView interstitialView;

    /**
     * Becomes true in onLoad and is never set back; notifyLossAndRelease checks it so a bid in use
     * is not reported lost.
     */
    private boolean loading = false;

    /**
     * Price captured from the view at load start and later stamped on the wrapped ad as its ecpm.
     */
    private double price;

    public AdcaffeInterstitialAdapter(Context context, VendorConfig ids) {
        super(context, ids);
    }

    /**
     * Each callback defers to the shared handler, where request() and onLoad() also run their view
     * work.
     */
    private BidRequestListener bidListener = new BidRequestListener() {
        @Override
        public void onBidResponse(final NativeAdContract bid) {
            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Only an InterstitialView bid is accepted; another NativeAdContract type
                    // fails this cast with ClassCastException.
                    interstitialView = (InterstitialView) bid;
                    resultDispatcher.notifyPrice(AdcaffeInterstitialAdapter.this, interstitialView.getPrice());
                    // Removes the load timeout armed in request(), so a bid that did arrive is not
                    // also failed with error 19.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // Reports a loss once the bid response has expired
                    timer = new PeriodicTimer();
                    // Expiry delay is read from config path adAdapter, adcaffeinterstitial,
                    // bidresponseexpiretime, with 1800000 as the fallback value.
                    timer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyLossAndRelease();
                        }
                    }, ThreadPools2.getInstance().getHandler(), AdManager.getConfigInt(1800000, new String[]{"adAdapter", "adcaffeinterstitial", "bidresponseexpiretime"}));
                }
            });
        }

        @Override
        public void onBidFailed(final Exception e) {
            // Posted like a bid response, so the load timeout is cancelled on the main handler.
            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Dropping the timer stops a later error 19 from following this error 90.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    resultDispatcher.notifyError(AdcaffeInterstitialAdapter.this, AdErrors.fromCodeAndMessage(90, e.getMessage()));
                }
            });
        }
    };

    /**
     * Set on the held view in onLoad; I, Z and V have empty bodies and B only logs.
     */
    private InterstitialView.S adListener = new InterstitialView.S() {
        @Override
        public void Code(final InterstitialView ad) {
            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (Logger.isDebugEnabled()) {
                        Logger.info("AdcaffeInterstitialAdapter", "onAdLoaded(), ad = " + ad);
                    }

                    if (ad == null) {
                        Logger.info("AdcaffeInterstitialAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
                        notifyAdLoadFailed(AdErrors.fromCode(20));
                        return;
                    }

                    Logger.info("AdcaffeInterstitialAdapter", "onAdLoaded(), Load Success, Facebook!");
                    AdcaffeInterstitialAd adcaffeinterstitialAd = new AdcaffeInterstitialAd(vendorConfig, ad);
                    adcaffeinterstitialAd.setEcpm((float) price);
                    final ArrayList nativeAds = new ArrayList<>();
                    nativeAds.add(adcaffeinterstitialAd);
                    // The wrapper is marked loaded before the list is handed to notifyAdLoaded.
                    adcaffeinterstitialAd.markLoaded();
                    notifyAdLoaded(nativeAds);

                }
            });
        }

        @Override
        public void I(InterstitialView interstitialView) {

        }

        // Reported straight away on the calling thread, with the exception message as vendor error
        // text.
        @Override
        public void Code(Exception e) {
            Logger.info("AdcaffeInterstitialAdapter", "onLoadFailed");
            notifyAdLoadFailed(AdErrors.fromVendor("Facebook Interstitial", e.getMessage()));
        }

        @Override
        public void Z(InterstitialView interstitialView) {

        }

        @Override
        public void B(InterstitialView interstitialView) {
            Logger.info("AdcaffeInterstitialAdapter", "onNoAdAvailable");
        }

        @Override
        public void V(InterstitialView interstitialView) {

        }
    };

    /**
     * Sends price and error results to every listener added through addListener; request() and the
     * bid callbacks report only through it.
     */
    private PriceNotifier resultDispatcher = new PriceNotifier();

    /**
     * A loss is reported only while a view is held and no load has begun; after onLoad sets
     * loading, the bid counts as used. With a winner, its first id and ecpm are sent; otherwise an
     * empty id and 0.00. The view is released after the report and the field is cleared.
     */
    private void notifyLossAndRelease() {
        if (interstitialView != null && !loading) {
            if (winnerVendorConfig != null) {
                Logger.info("AdcaffeInterstitialAdapter", "placement name = " + winnerVendorConfig.getAdTypeName() + " placement id  = " + winnerVendorConfig.getIds()[0] + " ecpm = " + winnerVendorConfig.getEcpm());
                interstitialView.notifyLoss(getAuctionInfo().getAuctionId(), winnerVendorConfig.getIds()[0], winnerVendorConfig.getEcpm(), "");
            } else {
                interstitialView.notifyLoss(getAuctionInfo().getAuctionId(), "", 0.00, "");
            }
            // release() is called only here, so a view that went on to load is kept for the
            // wrapped ad.
            interstitialView.release();
            interstitialView = null;
        }
    }

    /**
     * Gives false below API 15 and true from API 15 on, without reading the context.
     */
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Logger.info("AdcaffeInterstitialAdapter", "create Ad, Adcaffe, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!");
            return false;
        }

        return true;
    }

    /**
     * Initialization gets the shared handler; isReady then depends only on the initializer's
     * state.
     */
    public static void initializeSDK(Application application, Runnable finished) {
        AdcaffeInitializer.initialize(application, finished, ThreadPools2.getInstance().getHandler());
    }

    @Override
    public double getBidPrice() {
        // -1 when no bid is held, both before the first response and after a loss report.
        return interstitialView == null ? -1.f : interstitialView.getPrice();
    }

    @Override
    public void addListener(PriceListener listener) {
        resultDispatcher.addListener(listener);
    }

    @Override
    public void request() {
        onRequestStarted();
        // A config without placement ids fails at once with error 15, leaving any current timer
        // untouched.
        if (vendorConfig.getIds().length <= 0) {
            resultDispatcher.notifyError(AdcaffeInterstitialAdapter.this, AdErrors.fromCode(15));
            return;
        }
        // A timer still pending, either a timeout or an expiry timer, is cancelled before the new
        // timeout replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new PeriodicTimer();
        // If no bid callback cancels it first, this reports error 19 after getLoadTimeout().
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultDispatcher.notifyError(AdcaffeInterstitialAdapter.this, AdErrors.fromCode(19));
            }
        }, getLoadTimeout());
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    InterstitialView bidView = new InterstitialView(context);
                    bidView.requestBid(vendorConfig.getIds()[0], bidListener);
                } catch (Throwable e) {
                    resultDispatcher.notifyError(AdcaffeInterstitialAdapter.this, AdErrors.fromCodeAndMessage(9, "Unexpected exception " + (e == null ? "exception=null" : Log.getStackTraceString(e))));
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // True once the SDK is initialized, whether or not a bid is held.
        return AdcaffeInitializer.isInitialized();
    }

    @Override
    public void onLoad() {
        // Missing placement ids fail the load with error 15, reported through the load path rather
        // than the price notifier.
        if (vendorConfig.getIds().length <= 0) {
            Logger.error("Adcaffe Interstitial Adapter onLoad() must have plamentId");
            notifyAdLoadFailed(AdErrors.fromCode(15));
            return;
        }

        // Error 14 is returned for ad types that AdapterUtils does not support here.
        if (!AdapterUtils.isSupported(context, vendorConfig.getAdType())) {
            notifyAdLoadFailed(AdErrors.fromCode(14));
            return;
        }

        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Marked before anything can throw, so a failed preload still stops later loss
                    // reports. If no bid was stored, getPrice throws NullPointerException, caught
                    // below as error 9.
                    loading = true;
                    onLoadStarted();
                    price = interstitialView.getPrice();
                    interstitialView.setInterstitialAdListener(adListener);
                    interstitialView.preload();

                } catch (Throwable e) {
                    notifyAdLoadFailed(AdErrors.fromCodeAndMessage(9, "Unexpected exception " + (e == null ? "exception=null" : Log.getStackTraceString(e))));
                }
            }
        });
    }

    @Override
    public void setupVendorConfig() {
        vendorConfig.configureAdType(1800, 100, 5);
    }

    @Override
    public void onRelease() {
        // After the base release, the loss report and view release are posted to the handler that
        // assigns interstitialView.
        super.onRelease();

        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyLossAndRelease();
            }
        });
    }
}
