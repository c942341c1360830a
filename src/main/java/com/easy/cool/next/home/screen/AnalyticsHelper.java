/*
 * Sends analytics events to AnalyticsSdk, and does nothing when that class cannot be loaded at run
 * time.
 */
package com.easy.cool.next.home.screen;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsHelper {

    private static boolean isAvailable() {
        boolean available = false;
        try {
            // Touching the class literal forces AnalyticsSdk to resolve; if the library is absent,
            // the error is caught and the probe returns false.
            AnalyticsSdk.class.getSimpleName();
            available = true;
        } catch (Throwable e) {
        }
        return available;
    }

    public static void track(String event, String... params) {
        if (!isAvailable()) {
            return;
        }
        // Pairs the parameters as key, value; an unpaired last one is dropped.
        Map<String, Object> map = new LinkedHashMap<>();
        // Example: params ("a","1","b") give {a=1}; null params send the event with an empty map.
        for (int i = 0; params != null && i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        AnalyticsSdk.logEvent(event, map);
    }

    public static void track(String event, Map<String, Object> params) {
        if (isAvailable()) {
            AnalyticsSdk.logEvent(event, params);
        }
    }

}
