package com.easy.cool.next.home.screen;

import android.util.Log;

import java.util.Map;

/**
 * The analytics SDK that AnalyticsHelper reports to: each event goes to logcat under the tag
 * "Analytics", with its parameters.
 */
public class AnalyticsSdk {

    private static final String TAG = "Analytics";

    public static void logEvent(String event, Map<String, Object> params) {
        Log.i(TAG, params == null || params.isEmpty() ? event : event + " " + params);
    }
}
