// Stand-in for the ad framework's placement load task (the rounds of vendor requests that fill a
// placement's slots): no ad service answers here, so every load ends with the no-fill error
// (code 20), posted to the main thread.
package com.easy.cool.next.home.screen;

public class LoadTask {

    public void load(final AdSlot adSlot, int count, final AdSlot.AdSlotListener listener) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdSlotError(adSlot, AdErrors.create(20));
                }
            }
        });
    }
}
