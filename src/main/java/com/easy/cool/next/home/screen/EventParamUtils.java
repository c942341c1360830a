package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the extras the house-ad events are logged with.
 */
public class EventParamUtils {

    public static Map<String, Object> forPlacement(Context context, String placement) {
        Map<String, Object> params = new HashMap<>();
        params.put("placement", placement);
        return params;
    }

    /**
     * A copy of params (which may be null) with the app version, Android version and country.
     */
    public static Map<String, Object> withCommonParams(Context context, Map<String, Object> params) {
        Map<String, Object> result = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        try {
            result.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            result.put("app_version", "");
        }
        result.put("os_version", Build.VERSION.RELEASE);
        result.put("country", Locale.getDefault().getCountry());
        return result;
    }
}
