package com.easy.cool.next.home.screen;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports ad events with the placement and vendor of their vendor config.
 */
public class AdReportHelper {
    private static final String TAG = "AdReportHelper";

    public static Map<String, String> buildParams(VendorConfig config) {
        Map<String, String> params = new HashMap<>();
        params.put("placement", config.getPlacementId());
        params.put("vendor", config.getAdTypeName());
        params.put("cpm", String.valueOf(config.getCpmInfo()));
        return params;
    }

    /**
     * @param count how many times the event happened
     */
    public static void report(String event, Map<String, String> params, int count) {
        Map<String, String> values = new HashMap<>(params);
        values.put("count", String.valueOf(count));
        Analytics.logEvent(event, values);
    }

    /**
     * A usage warning for the developer.
     */
    public static void report(String warning) {
        Logger.warn(TAG, warning);
    }

    public static void reportError(VendorConfig config) {
        report("ad_error", buildParams(config), 1);
    }

    public static void reportShowFailed(VendorConfig config) {
        report("ad_show_failed", buildParams(config), 1);
    }
}
