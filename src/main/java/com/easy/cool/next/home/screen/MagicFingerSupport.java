package com.easy.cool.next.home.screen;

import android.os.Build;

/**
 * Whether the magic-finger touch effects can run: they draw animated GIFs over the desktop, which
 * needs hardware-accelerated drawing (Android 4.1 and later).
 */
public class MagicFingerSupport {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
