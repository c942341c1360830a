// Stand-in for the ad framework's per-placement ad slot (the framework names it in the app's
// package): a load asks the slot's load task for ads and hands the listener what comes back. The
// subclass supplies the load task and the placement's fallback ad.
package com.easy.cool.next.home.screen;

import java.util.List;

public abstract class AdSlot {

    /**
     * Hears how a slot's load ended.
     */
    public interface AdSlotListener {
        void onAdSlotLoaded(AdSlot adSlot, List<AdBase> ads);

        void onAdSlotError(AdSlot adSlot, AcbError error);
    }

    protected final String placementId;
    protected final String placementName;
    protected LoadTask loadTask;

    protected AdSlot(String placement) {
        this.placementId = placement;
        this.placementName = placement;
    }

    protected abstract LoadTask getLoadTask();

    protected abstract AdBase createFallbackAd();

    public void startLoading(int count, AdSlotListener listener) {
        getLoadTask().load(this, count, listener);
    }

    public void load(int count, AdSlotListener listener) {
        startLoading(count, listener);
    }
}
