package com.easy.cool.next.home.screen;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the events of one house ad (its cpid) with the value and extras an event carries.
 */
public class FeastAnalytics {
    private final int cpId;

    private FeastAnalytics(int cpId) {
        this.cpId = cpId;
    }

    public static FeastAnalytics of(int cpId) {
        return new FeastAnalytics(cpId);
    }

    public void logEvent(String event) {
        logEvent(event, null, null);
    }

    public void logEvent(String event, String value, Map<String, ?> extras) {
        Map<String, String> params = new HashMap<>();
        params.put("cpid", String.valueOf(cpId));
        if (value != null) {
            params.put("value", value);
        }
        if (extras != null) {
            for (Map.Entry<String, ?> entry : extras.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Analytics.logEvent(event, params);
    }
}
