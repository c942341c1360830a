package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Frequency cap of the ad vendors. A vendor's adapter configures its numbers on the ad type
 * (VendorConfig.configureAdType): the first is the length of the cap period in seconds, the second
 * how many loads that period allows (0 = no cap).
 */
public class AdapterUtils {
    private static final String PREFS = "ad_frequency_cap";

    /**
     * Counts one load of the vendor; false, without counting, when its period is used up.
     */
    public static synchronized boolean checkAdType(Context context, AdType adType) {
        int periodSeconds = adType.getSetting(0);
        int maxLoads = adType.getSetting(1);
        if (periodSeconds <= 0 || maxLoads <= 0) {
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String name = adType.getName();
        long now = System.currentTimeMillis();
        long periodStart = prefs.getLong(name + "_start", 0);
        int count = prefs.getInt(name + "_count", 0);
        if (now - periodStart >= periodSeconds * 1000L || now < periodStart) {
            periodStart = now;
            count = 0;
        }
        if (count >= maxLoads) {
            return false;
        }
        prefs.edit().putLong(name + "_start", periodStart).putInt(name + "_count", count + 1).apply();
        return true;
    }
}
