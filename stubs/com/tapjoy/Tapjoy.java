// Stand-in for the Tapjoy SDK's Tapjoy entry point: connecting succeeds and reports back on the
// main looper; placements never get content.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {
    private static volatile boolean connected;
    private static volatile boolean debugEnabled;
    private static volatile boolean subjectToGdpr;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> options,
            final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            }
        });
    }

    public static void subjectToGDPR(boolean gdprApplies) {
        subjectToGdpr = gdprApplies;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
