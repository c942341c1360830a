/*
 * Adapts AppLovin rewarded video by delegating to the ApplovinRewardedVideoManager singleton.
 * onLoad registers this adapter, keyed by the first placement id, through loadWithFactory, and
 * destroy cancels that same registration. The adapter also acts as a
 * VendorAdapterManager.AdapterFactory that builds ApplovinRewardedVideoAd objects. Initialization
 * and readiness checks are forwarded to the manager, which is given the shared work handler for
 * both of its handler arguments.
 */
package net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;

import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AdErrors;
import com.easy.cool.next.home.screen.ApplovinRewardedVideoAd;
import com.easy.cool.next.home.screen.ApplovinRewardedVideoManager;
import com.easy.cool.next.home.screen.ThreadPools2;
import com.easy.cool.next.home.screen.VendorAdapterManager;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class ApplovinRewardedVideoAdapter extends AcbInterstitialAdapter implements VendorAdapterManager.AdapterFactory {

    public ApplovinRewardedVideoAdapter(Context context, VendorConfig vendorConfig) {
        super(context, vendorConfig);
    }

    /**
     * No checks are made here, so support is always reported.
     */
    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application application, Runnable runnable) {
        ApplovinRewardedVideoManager.getInstance().initialize(application, ThreadPools2.getInstance().getWorkHandler(), ThreadPools2.getInstance().getWorkHandler(), runnable);
    }

    /**
     * Factory hook: this adapter is handed to the manager as the factory in onLoad, and this
     * method builds the ad object for a given config.
     */
    @Override
    public VendorAdapterManager.AdAdapter create(VendorConfig vendorConfig) {
        return new ApplovinRewardedVideoAd(vendorConfig);
    }

    @Override
    public boolean isSdkInitialized() {
        return ApplovinRewardedVideoManager.getInstance().isInitialized();
    }

    @Override
    public void onLoad() {
        // Only the id count is checked here; no id fails with code 15.
        if (config.getIds().length < 1) {
            notifyFailed(AdErrors.create(15));
            return;
        }
        ApplovinRewardedVideoManager.getInstance().loadWithFactory(config.getIds()[0], this);
    }

    @Override
    public void configureCache() {
        config.configureAdType(86400, 4, 1);
    }

    @Override
    public void destroy() {
        super.destroy();
        // This mirrors onLoad: with no ids nothing was registered, and reading index 0 would
        // throw.
        if (config.getIds().length > 0) {
            ApplovinRewardedVideoManager.getInstance().cancelFactory(config.getIds()[0], this);
        }
    }
}
