package com.easy.cool.next.home.screen;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs ad events together with the extras that the ad carries.
 */
public class AdAnalytics {
    private static final AdAnalytics INSTANCE = new AdAnalytics();

    public static AdAnalytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event, Map<String, String> params, Map<String, String> extras) {
        Map<String, String> values = new HashMap<>(params);
        if (extras != null) {
            values.putAll(extras);
        }
        Analytics.logEvent(event, values);
    }
}
