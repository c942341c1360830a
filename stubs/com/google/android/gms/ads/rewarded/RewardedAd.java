// Stand-in for Google Mobile Ads' RewardedAd: never loaded here, so show() does nothing.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;

public final class RewardedAd {

    public void show(Activity activity, RewardedAdCallback callback) {
    }
}
