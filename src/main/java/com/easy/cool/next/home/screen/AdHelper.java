package com.easy.cool.next.home.screen;

import android.app.KeyguardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

/**
 * When an ad may show: canShow(context) says the user is at the phone (screen on and unlocked);
 * canShow(context, whileLocked) also needs a network, and with whileLocked false the user at the
 * phone.
 */
public class AdHelper {

    public static boolean canShow(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return power != null && power.isInteractive() && (keyguard == null || !keyguard.isKeyguardLocked());
    }

    public static boolean canShow(Context context, boolean whileLocked) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        return online && (whileLocked || canShow(context));
    }
}
