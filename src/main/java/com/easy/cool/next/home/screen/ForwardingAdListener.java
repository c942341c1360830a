/*
 * Relays each MAX ad callback to the matching static AdCallbackDispatcher method, passing the
 * wrapped listener and the fixed ad unit info along with the original arguments. Because it
 * implements the base, ad-view and rewarded listener interfaces, one instance can be attached to
 * any of those ad types.
 */
package com.easy.cool.next.home.screen;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class ForwardingAdListener implements MaxAdListener, MaxAdViewAdListener, MaxRewardedAdListener {
    private final AdUnitInfo adUnitInfo;
    /**
     * The wrapped listener is typed as the base interface, so any extra callbacks reach it only
     * through the dispatcher.
     */
    private final MaxAdListener listener;

    /**
     * The listener comes first and the info second, the reverse of the field order.
     */
    public ForwardingAdListener(MaxAdListener maxAdListener, AdUnitInfo info) {
        adUnitInfo = info;
        listener = maxAdListener;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        AdCallbackDispatcher.dispatchAdLoaded(listener, maxAd, adUnitInfo);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        // A failed load has no MaxAd, so only the unit id identifies the ad.
        AdCallbackDispatcher.dispatchAdLoadFailed(listener, adUnitId, errorCode, adUnitInfo);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        AdCallbackDispatcher.dispatchAdDisplayed(listener, maxAd, adUnitInfo);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
        AdCallbackDispatcher.dispatchAdDisplayFailed(listener, maxAd, errorCode, adUnitInfo);
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        AdCallbackDispatcher.dispatchAdClicked(listener, maxAd, adUnitInfo);
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        AdCallbackDispatcher.dispatchAdHidden(listener, maxAd, adUnitInfo);
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
        // Expand and collapse callbacks come only from the ad-view interface.
        AdCallbackDispatcher.dispatchAdExpanded(listener, maxAd, adUnitInfo);
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
        AdCallbackDispatcher.dispatchAdCollapsed(listener, maxAd, adUnitInfo);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        AdCallbackDispatcher.dispatchRewardedVideoStarted(listener, maxAd, adUnitInfo);
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        AdCallbackDispatcher.dispatchRewardedVideoCompleted(listener, maxAd, adUnitInfo);
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        // The reward object is passed on unchanged with the ad.
        AdCallbackDispatcher.dispatchUserRewarded(listener, maxAd, maxReward, adUnitInfo);
    }
}
