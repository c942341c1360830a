// Stand-in for the AppLovin SDK's AppLovinNativeAd: the assets of a native ad.
package com.applovin.nativeAds;

import android.content.Context;

public interface AppLovinNativeAd {

    String getTitle();

    String getCtaText();

    String getDescriptionText();

    String getImageUrl();

    String getIconUrl();

    void trackImpression();

    void launchClickTarget(Context context);
}
