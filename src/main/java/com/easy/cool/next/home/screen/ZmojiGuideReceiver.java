package com.easy.cool.next.home.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in the Zmoji library's process: when the library asks for its guide, the library's
 * own start screen is opened. Without the library on the device nothing opens.
 */
public class ZmojiGuideReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Class<?> activityClass = ReflectUtils.findClass("com.futurebits.zmoji.lib.splash.ZMSplashActivity");
            Intent guide = new Intent(context, activityClass);
            guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.startActivitySafely(context, guide);
        } catch (ClassNotFoundException e) {
            Logger.d("ZmojiGuideReceiver", "Zmoji library not found");
        }
    }
}
