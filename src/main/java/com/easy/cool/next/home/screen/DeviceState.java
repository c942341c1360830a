package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.PowerManager;

/**
 * Whether the phone is free for background work such as loading an ad: not while battery saver
 * is on.
 */
public class DeviceState {

    public static boolean isIdle() {
        PowerManager power = (PowerManager) HomeApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        return power == null || !power.isPowerSaveMode();
    }
}
