package com.easy.cool.next.home.screen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /**
     * Whether the keyguard is showing and locked. Without a keyguard service the given default is
     * returned.
     */
    public static boolean isKeyguardLocked(Context context, boolean defaultValue) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            return defaultValue;
        }
        return keyguardManager.isKeyguardLocked();
    }

    /**
     * The diagonal of the screen in inches, from its size in pixels and its pixel density.
     */
    public static double getScreenInch() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
