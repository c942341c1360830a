package com.easy.cool.next.home.screen;

import java.util.HashMap;
import java.util.Map;

/**
 * Static analytics entry. Parameters come as key, value pairs. Every event goes through
 * AnalyticsHelper.track; the boolean some callers pass does not change where it goes.
 */
public class Analytics {

    public static void logEvent(String event, String... params) {
        AnalyticsHelper.track(event, params);
    }

    public static void logEvent(String event, Map<String, String> params) {
        AnalyticsHelper.track(event, new HashMap<String, Object>(params));
    }

    public static void logEvent(String event, boolean flag, String... params) {
        logEvent(event, params);
    }

    public static void logEvent(String event, boolean flag, Map<String, String> params) {
        logEvent(event, params);
    }

    public static void log(String event, String... params) {
        logEvent(event, params);
    }

    public static void log(String event, boolean flag, String... params) {
        logEvent(event, params);
    }

    public static void track(String event, String... params) {
        logEvent(event, params);
    }

    public static void logEventWithParams(String event, String... params) {
        logEvent(event, params);
    }
}
