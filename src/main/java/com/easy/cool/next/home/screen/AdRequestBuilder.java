package com.easy.cool.next.home.screen;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the config of a placement from the config file the app ships for it in its assets.
 */
public class AdRequestBuilder {
    private static final String TAG = "AdRequestBuilder";

    /**
     * Returns the file's map; an empty map when ads are off or the file is missing or broken.
     */
    public static Map<String, ?> buildConfig(Context context, String placementName, String configFile,
                                             AdSdkManager adSdkManager, AdRequestFactory request) {
        if (!adSdkManager.isEnabled()) {
            return new HashMap<String, Object>();
        }
        Map<String, Object> config = AssetConfigLoader.load(context.getAssets(), configFile);
        if (config == null) {
            Logger.w(TAG, "No config for placement " + placementName + " (" + request.getPlacementName() + ")");
            return new HashMap<String, Object>();
        }
        return config;
    }
}
