/*
 * Loads Unity Ads rewarded videos through the shared UnityAdsRewardedAdapter singleton, registered
 * by placement name. initializeSDK runs initSDK's check that the library class resolves and the
 * API level is at least GINGERBREAD, then starts the singleton. onLoad registers this adapter
 * under the first configured id, and onRelease removes it. As an AdapterFactory it creates a
 * UnityRewardedAd for a config.
 */
package net.vallara.ads.adadapter.UnityRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.easy.cool.next.home.screen.CrashReporter;
import com.easy.cool.next.home.screen.UnityAdsRewardedAdapter;
import com.easy.cool.next.home.screen.UnityRewardedAd;
import com.easy.cool.next.home.screen.AcbNativeAdapter;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.VendorAdapterManager;
import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.ThreadPools2;
import com.easy.cool.next.home.screen.Logger;
import com.unity3d.ads.UnityAds;

/**
 * Adapter that loads rewarded videos through Unity Ads.
 */
public class UnityRewardedVideoAdapter extends AcbNativeAdapter
        implements
        VendorAdapterManager.AdapterFactory
{

    /**
     * Initializes sdk with specified callback {@param runnable}
     * @param runnable the callback when sdk is initialized
     */
    public static void initializeSDK(Application application, Runnable runnable)
    {
        if(initSDK(application)){
            // The no-argument Handler uses the calling thread's Looper, so this call needs a
            // thread that has one.
            UnityAdsRewardedAdapter.getInstance().initialize(application, ThreadPools2.getInstance().getUnityParam(), new Handler(), runnable);
        }
    }

    public static boolean initSDK(Context context) {
        boolean ok;
        ok = true;
        try {
            // Resolving the class turns a missing Unity Ads library into a caught Error and a
            // false result.
            UnityAds.class.getSimpleName();
        } catch (Error e) {
            //just in case there is chance class is not there.
            ok = false;
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable e2) {
                //in case error occurs while send crash report
            }
            return ok;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            Logger.error("UnityRewardedVideoAdapter",
                    "Failed to init Unity Rewarded Video Sdk, Android must be GINGERBREAD or later.");
            ok = false;
        }
        return ok;
    }

    public UnityRewardedVideoAdapter(Context context, VendorConfig adConfig) {
        super(context, adConfig);
    }
    @Override
    public void setConfig() {
        vendorConfig.configureAdType(7*24*3600, 25, 1440);
    }
    @Override
    public boolean isReady() {
        // Readiness reflects only whether the shared singleton has been initialized.
        return UnityAdsRewardedAdapter.getInstance().isInitialized();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Matches the onLoad guard so only a registered id is unregistered.
        if (vendorConfig.getIds().length > 0) {
            UnityAdsRewardedAdapter.getInstance().unregister(vendorConfig.getIds()[0], this);
        }
    }

    @Override
    public void onLoad() {
        // An empty id array fails the load with error 15 before the singleton is used.
        if (vendorConfig.getIds().length <= 0) {
            Logger.debug("UnityRewardedVideoAdapter", "Unity Interstitial ads need placementName!");
            onAdFailed(AdErrors.create(15));
            return;
        }


        // Only the first id is used; the singleton later reports the outcome back to this adapter.
        UnityAdsRewardedAdapter.getInstance(stateListener).load(vendorConfig.getIds()[0], this);
    }

    @Override
    public VendorAdapterManager.AdAdapter createAdAdapter(VendorConfig adConfig) {
        return new UnityRewardedAd(adConfig);
    }
}
