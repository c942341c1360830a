/*
 * Starts the ad network adapters and forwards a GDPR consent flag to their helpers. Each call to
 * an adapter's static entry point sits in its own try block that swallows any Throwable. init runs
 * initAdapters once, guarded by the static initialized flag, and registers an InitCallback with
 * AdManager so the same list is initialized again whenever that callback fires.
 * initRewardedAdapters covers a second, separate list that init never reaches. setGdprConsent
 * pushes one boolean to each consent helper in turn. None of these methods tell the caller which
 * calls failed.
 */
package com.easy.cool.next.home.screen;

import android.app.Application;

import net.vallara.ads.adadapter.AdcaffeInterstitialAdapter.AdcaffeInterstitialAdapter;
import net.vallara.ads.adadapter.AdcaffepandaBannerAdapter.AdcaffepandaBannerAdapter;
import net.vallara.ads.adadapter.AdcaffepandaInterstitialAdapter.AdcaffepandaInterstitialAdapter;
import net.vallara.ads.adadapter.AdcaffepandaNativeAdapter.AdcaffepandaNativeAdapter;
import net.vallara.ads.adadapter.AdcolonyRewardedVideoAdapter.AdcolonyRewardedVideoAdapter;
import net.vallara.ads.adadapter.AdmobBannerAdapter.AdmobBannerAdapter;
import net.vallara.ads.adadapter.AdmobInterstitialAdapter.AdmobInterstitialAdapter;
import net.vallara.ads.adadapter.AdmobNativeAdapter.AdmobNativeAdapter;
import net.vallara.ads.adadapter.AdmobRewardedVideoAdapter.AdmobRewardedVideoAdapter;
import net.vallara.ads.adadapter.AdmobpandaBannerAdapter.AdmobpandaBannerAdapter;
import net.vallara.ads.adadapter.AdmobpandaInterstitialAdapter.AdmobpandaInterstitialAdapter;
import net.vallara.ads.adadapter.AdmobpandaNativeAdapter.AdmobpandaNativeAdapter;
import net.vallara.ads.adadapter.AdmobpandaRewardedVideoAdapter.AdmobpandaRewardedVideoAdapter;
import net.vallara.ads.adadapter.AmazonBannerAdapter.AmazonBannerAdapter;
import net.vallara.ads.adadapter.AmazonInterstitialAdapter.AmazonInterstitialAdapter;
import net.vallara.ads.adadapter.AmazondtbBannerAdapter.AmazondtbBannerAdapter;
import net.vallara.ads.adadapter.AmazondtbInterstitialAdapter.AmazondtbInterstitialAdapter;
import net.vallara.ads.adadapter.ApplovinBannerAdapter.ApplovinBannerAdapter;
import net.vallara.ads.adadapter.ApplovinInterstitialAdapter.ApplovinInterstitialAdapter;
import net.vallara.ads.adadapter.ApplovinNativeAdapter.ApplovinNativeAdapter;
import net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter.ApplovinRewardedVideoAdapter;
import net.vallara.ads.adadapter.BaiduInterstitialAdapter.BaiduInterstitialAdapter;
import net.vallara.ads.adadapter.BaiduNativeAdapter.BaiduNativeAdapter;
import net.vallara.ads.adadapter.ChartboostRewardedVideoAdapter.AcbChartboostRewardedVideoManager;
import net.vallara.ads.adadapter.ChartboostRewardedVideoAdapter.ChartboostRewardedVideoAdapter;
import net.vallara.ads.adadapter.CriteoBannerAdapter.CriteoBannerAdapter;
import net.vallara.ads.adadapter.DisplayioInterstitialAdapter.DisplayioInterstitialAdapter;
import net.vallara.ads.adadapter.InmobiBannerAdapter.InmobiBannerAdapter;
import net.vallara.ads.adadapter.InmobiInterstitialAdapter.InmobiInterstitialAdapter;
import net.vallara.ads.adadapter.InmobiNativeAdapter.InmobiNativeAdapter;
import net.vallara.ads.adadapter.InmobicnBannerAdapter.InmobicnBannerAdapter;
import net.vallara.ads.adadapter.InmobicnNativeAdapter.InmobicnNativeAdapter;
import net.vallara.ads.adadapter.InneractiveAdCommon;
import net.vallara.ads.adadapter.InneractiveBannerAdapter.InneractiveBannerAdapter;
import net.vallara.ads.adadapter.InneractiveInterstitialAdapter.InneractiveInterstitialAdapter;
import net.vallara.ads.adadapter.IronsourceInterstitialAdapter.IronsourceInterstitialAdapter;
import net.vallara.ads.adadapter.IronsourceRewardedVideoAdapter.IronsourceRewardedVideoAdapter;
import net.vallara.ads.adadapter.MopubBannerAdapter.MopubBannerAdapter;
import net.vallara.ads.adadapter.MopubInterstitialAdapter.MopubInterstitialAdapter;
import net.vallara.ads.adadapter.MopubNativeAdapter.MopubNativeAdapter;
import net.vallara.ads.adadapter.SmaatoInterstitialAdapter.SmaatoInterstitialAdapter;
import net.vallara.ads.adadapter.SmaatovideoInterstitialAdapter.SmaatovideoInterstitialAdapter;
import net.vallara.ads.adadapter.StartappAdCommon;
import net.vallara.ads.adadapter.StartappBannerAdapter.StartappBannerAdapter;
import net.vallara.ads.adadapter.StartappInterstitialAdapter.StartappInterstitialAdapter;
import net.vallara.ads.adadapter.TapjoyInterstitialAdapter.TapjoyInterstitialAdapter;
import net.vallara.ads.adadapter.TapjoyRewardedVideoAdapter.TapjoyRewardedVideoAdapter;
import net.vallara.ads.adadapter.ToutiaoBannerAdapter.ToutiaoBannerAdapter;
import net.vallara.ads.adadapter.ToutiaoInterstitialAdapter.ToutiaoInterstitialAdapter;
import net.vallara.ads.adadapter.ToutiaoNativeAdapter.ToutiaoNativeAdapter;
import net.vallara.ads.adadapter.UnityInterstitialAdapter.UnityInterstitialAdapter;
import net.vallara.ads.adadapter.UnityRewardedVideoAdapter.UnityRewardedVideoAdapter;
import net.vallara.ads.adadapter.VungleAdCommon;
import net.vallara.ads.adadapter.VungleBannerAdapter.VungleBannerAdapter;
import net.vallara.ads.adadapter.VungleInterstitialAdapter.VungleInterstitialAdapter;
import net.vallara.ads.adadapter.VungleRewardedVideoAdapter.VungleRewardedVideoAdapter;

/**
 * 初始化各广告平台的 Adapter
 */

public class AdapterInitializer {
    /**
     * Written only inside the synchronized init, after the callback is registered; being static,
     * it keeps later init calls from adding a second callback for as long as this class stays
     * loaded.
     */
    private static boolean initialized = false;

    /**
     * Synchronized on the class, so two threads calling at once cannot both see initialized as
     * false and each register a callback. The Application from the first call is the one the
     * callback captures; arguments to later calls are ignored.
     */
    public static synchronized void init(final Application application) {
        Logger.logWithTag("AcbAdsInit", "AcbAdAdapterManager  init");
        // Every call after the first returns here without touching any adapter, even if a
        // different Application is passed.
        if (!initialized) {
            // The first pass runs synchronously on the caller's thread before the callback exists,
            // so it does not wait for AdManager to fire.
            initAdapters(application);
            // 回调时重新初始化各 Adapter
            AdManager.addListener(new InitCallback() {
                @Override
                public void onInit() {
                    // Runs on whatever thread AdManager invokes onInit on and outside the lock
                    // held by init, because initAdapters itself is not synchronized.
                    initAdapters(application);
                }
            });
            // Set last, after the first pass and the listener registration. Because each adapter
            // call catches Throwable, reaching this line does not mean any adapter actually
            // started.
            initialized = true;
            Logger.logWithTag("AcbAdsInit", "AcbAdAdapterManager  init end");
        }
    }

    /**
     * 每个 Adapter 单独 try-catch，
     * 某个 Adapter 缺失或初始化失败时不影响其余 Adapter
     */
    public static void initAdapters(Application application) {
        Logger.logWithTag("AcbAdsInit", "AcbAdAdapterManager  initInternal");
        // Catching Throwable rather than Exception also absorbs errors such as
        // NoClassDefFoundError, which the first reference to a class whose library is absent at
        // runtime raises.
        try {
            AdcaffeInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdcaffepandaNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdcaffepandaInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdcaffepandaBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdmobpandaNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdmobpandaBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdmobpandaInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdmobpandaRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        // A new adapter needs its own block of the same shape. A call placed outside its own try
        // would let a single failure abort every later adapter in this pass.
        try {
            AdmobNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdmobInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdmobBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdmobRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        // Each initializeSDK call runs on the calling thread, one after another, so the pass lasts
        // as long as all the calls together; nothing here moves work to another thread.
        try {
            ApplovinInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            ApplovinRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            ApplovinBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            ApplovinNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AmazondtbBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AmazondtbInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AmazonBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AmazonInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            BaiduInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            BaiduNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            CriteoBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            DisplayioInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            InmobiBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            InmobiInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            InmobicnBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            InmobicnNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            InmobiNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            InneractiveBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            InneractiveInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            MopubNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            MopubInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            MopubBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            SmaatoInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            SmaatovideoInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            TapjoyRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            TapjoyInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            ToutiaoInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            ToutiaoBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            ToutiaoNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            VungleBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            VungleRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            VungleInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        // Reached even when every adapter failed, since failures are dropped without logging. This
        // end marker only shows that the pass completed, not that any adapter is ready.
        Logger.logWithTag("AcbAdsInit", "AcbAdAdapterManager  initInternal end");

    }

    /**
     * Uses the same per-call try pattern on a second list. Despite its name, the list also holds
     * interstitial and banner adapters. Neither init nor the AdManager callback calls it, so these
     * SDKs start only when a caller invokes this method. No flag guards it, so each call runs
     * every initializeSDK here again.
     */
    public static void initRewardedAdapters(Application application) {
        try {
            AdcolonyRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            ChartboostRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            IronsourceRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            IronsourceInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            UnityRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            UnityInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }

        try {
            StartappBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            StartappInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Static synchronized, so it shares the class lock with init and never runs alongside the
     * first adapter pass started there. Passes run from the callback, or through initAdapters or
     * initRewardedAdapters called directly, are not under this lock.
     */
    public static synchronized void setGdprConsent(boolean granted) {
        try {
            // Each helper has its own try, so a helper that throws, or whose class is absent, does
            // not stop the flag from reaching the helpers after it.
            AdcolonyRewardedVideoAdapter.updateGdprConsentGranted(granted);
        } catch (Throwable ignored) {
        }
        try {
            ApplovinInitializer.setUserConsent(granted);
        } catch (Throwable ignored) {
        }
        try {
            // This helper is reached through getInstance() rather than a static method, so the try
            // also covers any failure in obtaining that instance.
            AcbChartboostRewardedVideoManager.getInstance().updateGdprConsentGranted(granted);
        } catch (Throwable ignored) {
        }
        try {
            GdprConsentAdapterB.updateGdprConsentGranted(granted);
        } catch (Throwable ignored) {
        }
        try {
            StartappAdCommon.updateGdprConsentGranted(granted);
        } catch (Throwable ignored) {
        }
        try {
            InneractiveAdCommon.updateGdprConsentGranted(granted);
        } catch (Throwable ignored) {
        }
        try {
            MopubAdCommon.updateGdprConsent(granted);
        } catch (Throwable ignored) {
        }
        try {
            // This adapter and the next both take the flag through the shared Tapjoy helper.
            TapjoyAdCommon.setGdprConsent(granted);
        } catch (Throwable ignored) {
        }

        try {
            TapjoyAdCommon.setGdprConsent(granted);
        } catch (Throwable ignored) {
        }
        try {
            UnityAdsInitializer.setGdprConsent(granted);
        } catch (Throwable ignored) {
        }
        try {
            VungleAdCommon.updateGdprConsentGranted(granted);
        } catch (Throwable ignored) {
        }
        try {
            // Last in the sequence. Because all failures are swallowed, setGdprConsent returns
            // normally even if no helper accepted the flag.
            MyTargetGdprHelper.updateGdprConsent(granted);
        } catch (Throwable ignored) {
        }
    }

}
