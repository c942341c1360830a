// Stand-in for the MoPub SDK's MoPubErrorCode: why a banner or interstitial failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
