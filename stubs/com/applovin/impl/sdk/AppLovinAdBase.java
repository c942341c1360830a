// Stand-in for the AppLovin SDK's AppLovinAdBase: the timing data of a served ad.
package com.applovin.impl.sdk;

import com.applovin.sdk.AppLovinAd;

public abstract class AppLovinAdBase implements AppLovinAd {

    public abstract long getCreatedAtMillis();

    public abstract Source getSource();

    public abstract long getFetchLatencyMillis();

    public abstract long getFetchResponseSize();

    public enum Source {
    }
}
