/*
 * Hands at most one price result to each listener. setListener creates a Handler on its first call
 * and stores the listener. notifySuccess and notifyFailure post to that handler; the posted task
 * calls the listener and then the adapter, and clears the listener, so later results are dropped
 * until setListener is called again. Results sent before any setListener call are dropped, because
 * no handler exists yet.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;

public class PriceNotifier {

    private PriceListener listener;
    private Handler handler;

    public void notifySuccess(final AcbNativeAdapter adapter, final double price) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPrice(price);
                        if (adapter != null) {
                            adapter.onPriceLoaded(price);
                        }
                        listener = null;
                    }
                }
            });
        }
    }

    public void notifyFailure(final AcbNativeAdapter adapter, final AcbError error) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(error);
                        if (adapter != null) {
                            adapter.onPriceFailed(error);
                        }
                        listener = null;
                    }
                }
            });
        }
    }

    public void setListener(PriceListener listener) {
        if (handler == null) {
            // new Handler() binds to the Looper of the thread calling setListener, so that thread
            // must have one, and every later callback runs on it.
            handler = new Handler();
        }
        this.listener = listener;
    }
}
