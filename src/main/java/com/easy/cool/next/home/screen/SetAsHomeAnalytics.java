/*
 * Sends every key and parameter pair as the single All_SetAsHome_Analysis event through Analytics.
 */
package com.easy.cool.next.home.screen;

public class SetAsHomeAnalytics {

    public static void logEvent(String key, String param) {
        Analytics.logEvent("All_SetAsHome_Analysis", key, param);
    }

}
