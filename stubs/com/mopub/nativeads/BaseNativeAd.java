// Stand-in for the MoPub SDK's BaseNativeAd: the renderer-specific part of a native ad.
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
