/*
 * No-op base class for InMobi banner events, keyed to the InMobiBanner type rather than BannerAd;
 * subclasses override just the callbacks they need and the rest do nothing.
 */
package com.easy.cool.next.home.screen;

import com.inmobi.ads.InMobiBanner;

import java.util.Map;

@SuppressWarnings("unused")
public abstract class InMobiBannerListener {

    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {

    }

    public void onAdLoadFailed(InMobiBanner inMobiBanner, ErrorCode errorCode) {

    }

    public void onAdRewarded(InMobiBanner inMobiBanner, Map<Object, Object> map) {

    }

    public void onAdClicked(InMobiBanner inMobiBanner) {

    }

    public void onAdDisplayed(InMobiBanner inMobiBanner) {

    }

    public void onAdDismissed(InMobiBanner inMobiBanner) {

    }

    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {

    }

    /**
     * The payload and failure callbacks carry no banner reference.
     */
    public void onAdPayload(byte[] adPayload) {

    }

    public void onAdFailed(ErrorCode errorCode) {

    }
}
