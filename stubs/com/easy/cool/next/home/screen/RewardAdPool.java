// Stand-in for the ad framework's rewarded-video ad manager (the framework names it in the app's package):
// no ad service answers here, so a load for a placement brings nothing and its pool stays empty.
package com.easy.cool.next.home.screen;

import java.util.HashMap;
import java.util.Map;

public class RewardAdPool {
    private static final RewardAdPool INSTANCE = new RewardAdPool();

    public static RewardAdPool getInstance() {
        return INSTANCE;
    }

    public void preload(String... placements) {
    }

    public void load(int count, String placement) {
    }

    public int getCount(String placement) {
        return 0;
    }

    /**
     * A new loader for the placement; its loads end with the no-fill error here.
     */
    public RewardAdLoader createLoader(String placement) {
        return new RewardAdLoader(placement);
    }

    /**
     * Marks the ad as shown for the placement's chance, as a show expects.
     */
    public void prepareShow(RewardAdAdapter ad, String placement) {
        ad.setPreparedChance(placement);
    }

    /**
     * Reports that the placement had a chance to show an ad.
     */
    public void onAdChance(String placement) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_chance", placement);
        AdReportHelper.report("ad_chance", params, 1);
    }
}
