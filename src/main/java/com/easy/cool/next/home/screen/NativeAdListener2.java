/*
 * No-op base class for native ad lifecycle events on NativeAd2, from load through display, clicks
 * and closing to leaving the application; subclasses override only the events they handle.
 */
package com.easy.cool.next.home.screen;

@SuppressWarnings("unused")
public abstract class NativeAdListener2 {

    public void onAdLoadSucceeded(NativeAd2 nativeAd) {

    }

    public void onAdLoadFailed(NativeAd2 nativeAd, ErrorCode errorCode) {

    }

    public void onAdDisplayed(NativeAd2 nativeAd) {

    }

    public void onAdClicked(NativeAd2 nativeAd) {

    }

    public void onAdDismissed(NativeAd2 nativeAd) {

    }

    public void onAdImpression(NativeAd2 nativeAd) {

    }

    public void onAdWillClose(NativeAd2 nativeAd) {

    }

    public void onAdCompleted(NativeAd2 nativeAd) {

    }

    public void onAdLeftApplication(NativeAd2 nativeAd) {

    }

    /**
     * These two callbacks receive no NativeAd2 instance.
     */
    public void onAdPayload(byte[] adPayload) {

    }

    public void onAdFailed(ErrorCode errorCode) {

    }
}
