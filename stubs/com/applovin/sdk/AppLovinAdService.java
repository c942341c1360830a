// Stand-in for the AppLovin SDK's AppLovinAdService: every zone load ends in no fill (204).
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinAdService {
    static final int NO_FILL = 204;

    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.failedToReceiveAd(NO_FILL);
            }
        });
    }
}
