// Stand-in for the ad framework's loaded-ad cache: keeps the ads loaded for each placement name.
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    private final Map<String, List<AdBase>> ads = new HashMap<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void cacheAds(String placementName, List<AdBase> loaded) {
        List<AdBase> cached = ads.get(placementName);
        if (cached == null) {
            cached = new ArrayList<>();
            ads.put(placementName, cached);
        }
        cached.addAll(loaded);
    }
}
