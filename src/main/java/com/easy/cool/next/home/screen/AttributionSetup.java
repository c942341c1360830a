package com.easy.cool.next.home.screen;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

/**
 * Starts the AppsFlyer install tracking with the key from the local config and hands it the
 * customer user id and the consent. Tracking stopped by setTrackingEnabled(false) stays stopped:
 * the library checks it before it sends anything.
 */
public class AttributionSetup {

    public static void setup() {
        String devKey = LocalConfig.getString("", "libCommons", "Analytics", "AppsFlyerDevKey");
        AppsFlyerLib.getInstance().init(devKey, null, HomeApplication.getAppContext());
        AppsFlyerLib.getInstance().startTracking(AppEnvironment.application());
    }

    public static void setCustomerUserId(Context context, String customerUserId) {
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
    }

    public static void setTrackingEnabled(Context context, boolean enabled) {
        AppsFlyerLib.getInstance().stopTracking(!enabled, context);
    }
}
