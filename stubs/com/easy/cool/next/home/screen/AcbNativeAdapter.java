// Stand-in for the ad framework's vendor-adapter base (the framework names it in the app's
// package): makes the adapter of a vendor config by its class name, initializes the vendor SDK on
// the first load, keeps the context and the vendor config, lets the adapter set its cache defaults,
// and hands the outcome of one load (the ads, or the error) to its callback once. The adapters
// name its members in several ways; each name below is one of them.
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class AcbNativeAdapter {
    private static final String TAG = "AcbNativeAdapter";

    public interface Callback {
        void onResult(AcbNativeAdapter adapter, List<AdBase> ads, AcbError error);
    }

    protected final Context context;
    protected final Context stateListener;
    protected final VendorConfig vendorConfig;
    protected final VendorConfig config;
    protected final VendorConfig adConfig;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback listener;
    private long loadStartTime;
    private boolean finished;
    private boolean released;

    public AcbNativeAdapter(Context context, VendorConfig vendorConfig) {
        this.context = context;
        this.stateListener = context;
        this.vendorConfig = vendorConfig;
        this.config = vendorConfig;
        this.adConfig = vendorConfig;
        initDefaultConfig();
        configureCache();
        setupVendorConfig();
        applyCacheConfig();
        setConfig();
    }

    /**
     * The adapter of the config's vendor ("AdmobInterstitial" gives
     * net.vallara.ads.adadapter.AdmobInterstitialAdapter.AdmobInterstitialAdapter); null when the
     * app has no such adapter or its initSDK refuses this device.
     */
    public static AcbNativeAdapter create(Context context, VendorConfig config) {
        String name = config.getAdTypeName() + "Adapter";
        try {
            Class<?> adapterClass = Class.forName("net.vallara.ads.adadapter." + name + "." + name);
            Method initSDK = adapterClass.getMethod("initSDK", Context.class);
            if (!(Boolean) initSDK.invoke(null, context)) {
                return null;
            }
            return (AcbNativeAdapter) adapterClass.getConstructor(Context.class, VendorConfig.class)
                    .newInstance(context, config);
        } catch (Throwable e) {
            Logger.w(TAG, "No adapter for " + config.getAdTypeName() + ": " + e);
            return null;
        }
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public VendorConfig getVendorConfig() {
        return vendorConfig;
    }

    /**
     * Starts one load. An SDK that is not initialized yet is initialized first (the adapter's
     * static initializeSDK); the load fails with code 11 when that does not succeed.
     */
    public void load() {
        if (isSdkInitialized()) {
            startLoad();
            return;
        }
        try {
            Method initializeSDK = getClass().getMethod("initializeSDK", Application.class, Runnable.class);
            final Handler callbackHandler = new Handler();
            initializeSDK.invoke(null, (Application) context.getApplicationContext(), new Runnable() {
                @Override
                public void run() {
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSdkInitialized()) {
                                startLoad();
                            } else {
                                notifyFailed(AdErrors.create(11));
                            }
                        }
                    });
                }
            });
        } catch (Throwable e) {
            notifyFailed(AdErrors.create(11));
        }
    }

    private void startLoad() {
        try {
            onLoad();
        } catch (Throwable e) {
            notifyFailed(AdErrors.create(9, "Unexpected exception " + e));
        }
    }

    public abstract void onLoad();

    public boolean isSdkInitialized() {
        return isReady();
    }

    public boolean isReady() {
        return isSdkReady();
    }

    public boolean isSdkReady() {
        return true;
    }

    public int getLoadTimeout() {
        return 20000;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    // Cache defaults: each adapter sets them in the one of these it overrides.
    public void initDefaultConfig() {
    }

    public void configureCache() {
    }

    public void setupVendorConfig() {
    }

    public void applyCacheConfig() {
    }

    public void setConfig() {
    }

    protected void markLoadStarted() {
        loadStartTime = SystemClock.elapsedRealtime();
    }

    protected void markLoadStart() {
        markLoadStarted();
    }

    public void onLoadStart() {
        markLoadStarted();
    }

    protected void notifyLoaded(List<? extends AdBase> ads) {
        finish(new ArrayList<AdBase>(ads), null);
    }

    protected void onLoadSuccess(List<? extends AdBase> ads) {
        notifyLoaded(ads);
    }

    protected void notifyFailed(AcbError error) {
        finish(null, error);
    }

    public void notifyLoadFailed(AcbError error) {
        notifyFailed(error);
    }

    protected void onLoadFailure(AcbError error) {
        notifyFailed(error);
    }

    /**
     * Only the first outcome of a load reaches the callback, on the main thread; none after
     * release.
     */
    private void finish(final List<AdBase> ads, final AcbError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finished || released) {
                    return;
                }
                finished = true;
                if (listener != null) {
                    listener.onResult(AcbNativeAdapter.this, ads, error);
                }
            }
        });
    }

    // A bid price arrived for this adapter, or the bid failed.
    public void onPriceLoaded(double price) {
    }

    public void onPriceFailed(AcbError error) {
    }

    public void release() {
        released = true;
        onRelease();
        destroy();
    }

    public void onRelease() {
    }

    public void destroy() {
    }
}
