package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Build;

/**
 * Build-level switch and app switches read from the local config under "Application".
 */
public class FeatureFlags {

    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    public static boolean isEnabled(Context context) {
        return LocalConfig.getBoolean(false, "Application", "FeatureFlagsEnabled");
    }

    public static boolean isGiftInterstitialEnabled() {
        return LocalConfig.getBoolean(false, "Application", "GiftInterstitialEnabled");
    }
}
