/*
 * Reduced no-op listener for native ads, covering load, display and a download status change.
 */
package com.easy.cool.next.home.screen;

public abstract class SimpleNativeAdListener {

    public void onAdLoadSucceeded(NativeAd2 nativeAd) {

    }

    public void onAdDisplayed(NativeAd2 nativeAd) {

    }

    public void onAdStatusChanged(NativeAd2 nativeAd, boolean downloadingStarted) {

    }
}
