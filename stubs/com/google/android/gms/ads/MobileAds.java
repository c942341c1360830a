// Stand-in for Google Mobile Ads' MobileAds: initialization succeeds at once; no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
    }
}
