// Stand-in for the ad framework's vendor-adapter base: keeps the context and the vendor config,
// lets the adapter set its cache defaults, and records the outcome of one load (the ads it
// delivered, or the error). No mediation core reads them; ads never fill here.
package net.vallara.ads.base;

import android.content.Context;
import android.os.SystemClock;

import com.easy.cool.next.home.screen.AcbError;
import com.easy.cool.next.home.screen.AdBase;
import com.easy.cool.next.home.screen.AdConfig3;

import java.util.ArrayList;
import java.util.List;

public abstract class AcbAdAdapter {
    protected final Context context;
    protected final AdConfig3 vendorConfig;
    private long loadStartTime;
    private final List<AdBase> loadedAds = new ArrayList<>();
    private AcbError loadError;
    private boolean released;

    public AcbAdAdapter(Context context, AdConfig3 vendorConfig) {
        this.context = context;
        this.vendorConfig = vendorConfig;
        initDefaultConfig();
    }

    public AdConfig3 getVendorConfig() {
        return vendorConfig;
    }

    public abstract boolean isSdkInitialized();

    public abstract void onLoad();

    /**
     * Sets the vendor's cache defaults on vendorConfig; nothing by default.
     */
    public void initDefaultConfig() {
    }

    public int getLoadTimeout() {
        return 20000;
    }

    protected void markLoadStarted() {
        loadStartTime = SystemClock.elapsedRealtime();
    }

    protected void notifyLoaded(List<? extends AdBase> ads) {
        if (!released) {
            loadedAds.addAll(ads);
        }
    }

    protected void notifyFailed(AcbError error) {
        if (!released) {
            loadError = error;
        }
    }

    public void release() {
        released = true;
        loadedAds.clear();
    }
}
