package com.easy.cool.next.home.screen;

import android.app.KeyguardManager;
import android.content.Context;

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
}
