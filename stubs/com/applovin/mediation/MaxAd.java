// Stand-in for the AppLovin MAX MaxAd: a loaded MAX ad.
package com.applovin.mediation;

public interface MaxAd {
}
