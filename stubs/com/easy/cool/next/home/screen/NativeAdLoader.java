// Stand-in for the ad framework's native-ad loader: a load for a placement ends without ads, with
// the no-fill error, unless it was cancelled first.
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeAdLoader {
    public interface AdLoadListener {
        void onAdReceived(NativeAdLoader loader, List<NativeAdAdapter2> ads);

        void onAdFinished(NativeAdLoader loader, AcbError error);
    }

    private final String placement;
    private boolean cancelled;

    NativeAdLoader(String placement) {
        this.placement = placement;
    }

    public void load(int count, final AdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onAdFinished(NativeAdLoader.this, AdErrors.create(20));
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
