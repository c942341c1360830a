/*
 * Adapts a vendor banner view to a price-bidding flow. request() arms a load timeout and, on the
 * shared handler, creates a BannerView that asks for a bid with the first placement id. A bid
 * response stores the returned view, reports its price through the PriceNotifier, and swaps the
 * timeout for an expiry timer that later reports a loss; a failed bid cancels the timer and
 * reports error 90. onLoad() reads the price from the stored view, attaches the load listener and
 * preloads it, and a loaded view is delivered as one AdcaffeBannerAd carrying that price. The
 * expiry timer and onRelease both report a loss unless a load has begun.
 */
package net.vallara.ads.adadapter.AdcaffeBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ad.adcaffe.adview.banner.BannerView;
import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AdManager;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.AdapterUtils;
import com.easy.cool.next.home.screen.AdcaffeBannerAd;
import com.easy.cool.next.home.screen.AdcaffeInitializer;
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

public class AdcaffeBannerAdapter extends AcbInterstitialAdapter implements PriceBidder {

    /**
     * View from the latest bid response, set on the handler and cleared after a loss report; null
     * means no bid is held, which is why getBidPrice then returns -1.
     */
    private BannerView bannerView;

    /**
     * Only ever set to true, in onLoad; once set, notifyLossAndReset reports nothing because the
     * held bid is being used.
     */
    private boolean loading = false;

    /**
     * Price copied when the load starts, so the wrapped ad gets its ecpm from this value rather
     * than from bannerView.
     */
    private double price;

    public AdcaffeBannerAdapter(Context context, VendorConfig ids) {
        super(context, ids);
    }

    /**
     * Both callbacks post their work to the shared handler, the same one request() and onLoad()
     * use to touch bannerView and the view calls.
     */
    private BidRequestListener bidListener = new BidRequestListener() {
        @Override
        public void onBidResponse(final NativeAdContract bid) {
            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The bid must be a BannerView; any other NativeAdContract throws
                    // ClassCastException here.
                    bannerView = (BannerView) bid;
                    resultDispatcher.notifyPrice(AdcaffeBannerAdapter.this, bannerView.getPrice());
                    // Cancels the load timeout from request(), so a bid that arrived in time does
                    // not also yield error 19.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // Reports a loss once the bid response has expired
                    timer = new PeriodicTimer();
                    // The delay comes from config path adAdapter, adcaffebanner,
                    // bidresponseexpiretime, defaulting to 1800000 when that path gives nothing.
                    timer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyLossAndReset();
                        }
                    }, ThreadPools2.getInstance().getHandler(), AdManager.getConfigInt(1800000, new String[]{"adAdapter", "adcaffebanner", "bidresponseexpiretime"}));
                }
            });
        }

        @Override
        public void onBidFailed(final Exception e) {
            // Posted like a bid response, so the load timeout is cancelled on the main handler.
            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Clearing the timer keeps the load timeout from reporting error 19 after this
                    // error 90.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    resultDispatcher.notifyError(AdcaffeBannerAdapter.this, AdErrors.fromCodeAndMessage(90, e.getMessage()));
                }
            });
        }
    };

    private BannerView.S adListener = new BannerView.S() {

        @Override
        public void V(BannerView bannerView) {

        }

        // On the handler, a null ad fails the load with error 20; otherwise the view is wrapped in
        // a single-element list and passed to notifyAdLoaded.
        @Override
        public void Code(final BannerView ad) {
            ThreadPools2.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (Logger.isDebugEnabled()) {
                        Logger.info("AdcaffeBannerAdapter", "onAdLoaded(), ad = " + ad);
                    }

                    if (ad == null) {
                        Logger.info("AdcaffeBannerAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
                        notifyAdLoadFailed(AdErrors.fromCode(20));
                        return;
                    }

                    Logger.info("AdcaffeBannerAdapter", "onAdLoaded(), Load Success, Facebook!");
                    AdcaffeBannerAd adcaffeBannerAd = new AdcaffeBannerAd(vendorConfig, ad);
                    // Uses the price saved in onLoad; bannerView itself is not read again here.
                    adcaffeBannerAd.setEcpm((float) price);
                    ArrayList nativeAds = new ArrayList<>();
                    nativeAds.add(adcaffeBannerAd);
                    notifyAdLoaded(nativeAds);

                }
            });
        }

        @Override
        public void I(BannerView bannerView) {

        }

        // Unlike the success path, this runs on the caller's thread and passes the exception
        // message as vendor error text.
        @Override
        public void Code(Exception e) {
            Logger.info("AdcaffeBannerAdapter", "onLoadFailed");
            notifyAdLoadFailed(AdErrors.fromVendor("Facebook Interstitial", e.getMessage()));
        }

        @Override
        public void Z(BannerView bannerView) {

        }

    };

    /**
     * Delivers prices and errors to listeners registered through addListener; request() and both
     * bid callbacks report only through it.
     */
    private PriceNotifier resultDispatcher = new PriceNotifier();

    /**
     * Sends the loss only when a view is held and onLoad has not run. With a winner whose ids are
     * ["p1"] and ecpm 2.5, the call is notifyLoss(auctionId, "p1", 2.5, ""); with no winner, an
     * empty id and 0.00. Clearing bannerView makes a second call do nothing.
     */
    private void notifyLossAndReset() {
        if (bannerView != null && !loading) {
            if (winnerVendorConfig != null) {
                Logger.info("AdcaffeBannerAdapter", "placement name = " + winnerVendorConfig.getAdTypeName() + " placement id  = " + winnerVendorConfig.getIds()[0] + " ecpm = " + winnerVendorConfig.getEcpm());
                bannerView.notifyLoss(getAuctionInfo().getAuctionId(), winnerVendorConfig.getIds()[0], winnerVendorConfig.getEcpm(), "");
            } else {
                bannerView.notifyLoss(getAuctionInfo().getAuctionId(), "", 0.00, "");
            }
            bannerView = null;
        }
    }

    /**
     * Returns false below API 15 and true otherwise; the context argument is not read.
     */
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Logger.info("AdcaffeBannerAdapter", "create Ad, Adcaffe, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!");
            return false;
        }

        return true;
    }

    /**
     * The shared handler is handed to the initializer; isReady later reports the initialized state
     * it keeps.
     */
    public static void initializeSDK(Application application, Runnable finished) {
        AdcaffeInitializer.initialize(application, finished, ThreadPools2.getInstance().getHandler());
    }

    @Override
    public double getBidPrice() {
        // Gives -1 before any bid response and after a loss report has cleared the view.
        return bannerView == null ? -1.f : bannerView.getPrice();
    }

    @Override
    public void addListener(PriceListener listener) {
        resultDispatcher.addListener(listener);
    }

    @Override
    public void request() {
        onRequestStarted();
        // Without a placement id the request ends at once with error 15, before any timer is
        // armed.
        if (vendorConfig.getIds().length <= 0) {
            resultDispatcher.notifyError(AdcaffeBannerAdapter.this, AdErrors.fromCode(15));
            return;
        }
        // Any earlier timer, whether a pending timeout or an expiry timer, is cancelled so it
        // cannot fire for this new request.
        if (timer != null) {
            timer.cancel();
        }
        timer = new PeriodicTimer();
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultDispatcher.notifyError(AdcaffeBannerAdapter.this, AdErrors.fromCode(19));
            }
        }, getLoadTimeout());
        final VendorConfig.AdSize3 adSize = vendorConfig.getAdSize();
        // Only exactly 300 by 250 counts as large; a 320 by 50 size gives false.
        final boolean isLarge = adSize.getWidth() == 300 && adSize.getHeight() == 250;
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    BannerView bidView = new BannerView(context);
                    bidView.setLarge(isLarge);
                    bidView.requestBid(vendorConfig.getIds()[0], bidListener);
                } catch (Throwable e) {
                    resultDispatcher.notifyError(AdcaffeBannerAdapter.this, AdErrors.fromCodeAndMessage(9, "Unexpected exception " + (e == null ? "exception=null" : Log.getStackTraceString(e))));
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // Depends only on SDK initialization, not on whether a bid is held.
        return AdcaffeInitializer.isInitialized();
    }

    @Override
    public void onLoad() {
        if (vendorConfig.getIds().length <= 0) {
            Logger.error("Adcaffe Interstitial Adapter onLoad() must have plamentId");
            notifyAdLoadFailed(AdErrors.fromCode(15));
            return;
        }

        // Ad types AdapterUtils rejects for this context fail with error 14 before anything is
        // posted.
        if (!AdapterUtils.isSupported(context, vendorConfig.getAdType())) {
            notifyAdLoadFailed(AdErrors.fromCode(14));
            return;
        }

        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set first, so even if a later step throws, the expiry timer and onRelease no
                    // longer report a loss. With no bid held, getPrice throws
                    // NullPointerException, caught below as error 9.
                    loading = true;
                    onLoadStarted();
                    price = bannerView.getPrice();
                    bannerView.setBannerAdListener(adListener);
                    bannerView.preload();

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
        // The base release runs first; the loss report is posted to the same handler that sets
        // bannerView.
        super.onRelease();

        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyLossAndReset();
            }
        });
    }
}
