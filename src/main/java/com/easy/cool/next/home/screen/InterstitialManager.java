/*
 * Process-wide singleton for the interstitial format. It creates loaders per placement, converts
 * loaded AdBase objects into InterstitialAd2 instances and supplies a FakeInterstitialAd when a
 * fake ad is requested. It also resolves native layout and view ids from two nested maps, keyed
 * first by lower-cased placement and then by network.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InterstitialManager extends AdFormatManager {

    private static InterstitialManager instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    private InterstitialManager() {
        super(AdFormat.INTERSTITIAL);
    }

    /**
     * The outer key is a lower-cased placement id or "default"; the inner key is a lower-cased
     * network name or "default".
     */
    private Map<String, Map<String, NativeLayoutIds>> layoutIds = new HashMap<>();
    private Map<String, Map<String, NativeAdViewIds>> viewIds = new HashMap<>();

    public InterstitialLoader getLoader(String placementId) {
        // Each call returns a new loader; loaders are not cached here.
        return new InterstitialLoader(placementId);
    }

    /**
     * For placement "Home" and network "Admob", this first looks up "home". If that is absent, it
     * returns the default/default entry, or null when there is no "default" placement, without
     * consulting the network. If "home" is present, it returns that entry's "admob" value, or else
     * its "default" value, which may be null.
     */
    public NativeLayoutIds getNativeLayoutIds(String placementId, String netWork) {
        Map<String, NativeLayoutIds> subLayoutIds = null;
        subLayoutIds = layoutIds.get(placementId.toLowerCase(Locale.ENGLISH));
        if (subLayoutIds == null) {
            // 如果placementId没有配置，用default的配置
            if (layoutIds.get("default") == null) {
                return null;
            } else {
                return layoutIds.get("default").get("default");
            }
        } else {
            // placementId有配置，但netWork没有配置，即相应placementId配置了default，返回default的配置
            if (subLayoutIds.get(netWork.toLowerCase(Locale.ENGLISH)) == null) {
                return subLayoutIds.get("default");
            } else {
                return subLayoutIds.get(netWork.toLowerCase(Locale.ENGLISH));
            }
        }
    }

    @Override
    protected <T extends AdBase> List<T> convertAds(List<AdBase> list) {
        List<T> interstitialAds = new ArrayList<>();
        // Types are tested in this order, so an object that is an InterstitialAd2 is kept as is
        // even if it also matches a later type. Objects of any other type are dropped, so the
        // result can be shorter than the input.
        for (AdBase adBase : list) {
            if (adBase instanceof InterstitialAd2) {
                interstitialAds.add((T) adBase);
            } else if (adBase instanceof NativeAdAdapter2) {
                interstitialAds.add((T) new NativeInterstitialAd(adBase.getConfig(),
                        (NativeAdAdapter2) adBase));
            } else if (adBase instanceof ExpressAd) {
                interstitialAds.add((T) new ExpressInterstitialAd(adBase.getConfig(),
                        (ExpressAd) adBase));
            }
        }
        return interstitialAds;
    }

    @Override
    protected AdBase createFakeAd(String placementId) {
        return new FakeInterstitialAd(FakeAdConfig.create(placementId));
    }

    /**
     * Uses the same lookup and fallback rules as getNativeLayoutIds, applied to viewIds.
     */
    public NativeAdViewIds getNativeViewIds(String placementId, String netWork) {
        Map<String, NativeAdViewIds> subViewIds = null;
        subViewIds = viewIds.get(placementId.toLowerCase(Locale.ENGLISH));
        if (subViewIds == null) {
            // 如果placementId没有配置，用default的配置
            if (viewIds.get("default") == null) {
                return null;
            } else {
                return viewIds.get("default").get("default");
            }
        } else {
            // placementId有配置，但netWork没有配置，即相应placementId配置了default，返回default的配置
            if (subViewIds.get(netWork.toLowerCase(Locale.ENGLISH)) == null) {
                return subViewIds.get("default");
            } else {
                return subViewIds.get(netWork.toLowerCase(Locale.ENGLISH));
            }
        }
    }
}
