package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interstitial ads kept per placement until a screen takes them. No ad network is linked in, so
 * a preload fills nothing and a fetch finds the cache empty (no fill).
 */
public class AdCache {

    private static final Map<String, List<InterstitialAd>> cache = new HashMap<>();

    public static synchronized void preload(int count, String placement) {
        if (!cache.containsKey(placement)) {
            cache.put(placement, new ArrayList<>());
        }
    }

    public static synchronized List<InterstitialAd> fetch(String placement, int count) {
        List<InterstitialAd> ads = new ArrayList<>();
        List<InterstitialAd> cached = cache.get(placement);
        while (cached != null && !cached.isEmpty() && ads.size() < count) {
            ads.add(cached.remove(0));
        }
        return ads;
    }
}
