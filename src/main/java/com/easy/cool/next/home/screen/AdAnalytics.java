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

    private String segmentId;

    /**
     * The config segment the user falls in; sent along with every event.
     */
    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public void logEvent(String event, Map<String, String> params, Map<String, String> extras) {
        Map<String, String> values = new HashMap<>(params);
        if (extras != null) {
            values.putAll(extras);
        }
        if (segmentId != null) {
            values.put("segment_id", segmentId);
        }
        Analytics.logEvent(event, values);
    }
}
