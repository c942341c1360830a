/*
 * Base class for banner ad event callbacks in which every method is a no-op, so a subclass
 * overrides only the events it needs and inherits empty handlers for the rest.
 */
package com.easy.cool.next.home.screen;

import java.util.Map;

public abstract class AdListener2 {

    public void onAdLoadSucceeded(BannerAd bannerAd) {

    }

    public void onAdLoadFailed(BannerAd bannerAd, ErrorCode errorCode) {

    }

    public void onAdDisplayed(BannerAd bannerAd) {

    }

    public void onAdRewarded(BannerAd bannerAd, Map<Object, Object> map) {

    }

    public void onAdClicked(BannerAd bannerAd) {

    }

    public void onAdDismissed(BannerAd bannerAd) {

    }

    public void onAdImpression(BannerAd bannerAd) {

    }

    public void onAdWillClose(BannerAd bannerAd) {

    }

    public void onAdCompleted(BannerAd bannerAd) {

    }

    public void onAdInteraction(BannerAd bannerAd, Map<Object, Object> map) {

    }

    /**
     * The payload and failure callbacks take no BannerAd argument, unlike the others.
     */
    public void onAdPayload(byte[] adPayload) {

    }

    public void onAdFailed(ErrorCode errorCode) {

    }
}
