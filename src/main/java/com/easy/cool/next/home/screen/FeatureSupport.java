package com.easy.cool.next.home.screen;

/**
 * Whether this build offers the minus-one page and the feature cards it carries (call flash,
 * emoji, weather, games): the local config switch under "Application", "MinusOnePage".
 */
public class FeatureSupport {

    public static boolean isSupported() {
        return DeviceFeatures.isMinusOnePageSupported();
    }
}
