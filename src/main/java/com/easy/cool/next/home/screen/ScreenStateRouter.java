/*
 * Turns each system screen-off or screen-on broadcast into an app broadcast with a custom action,
 * which StaticReceiverManager's receiver then converts into screen_off or screen_on events.
 * Nothing is re-sent until registerRouter has been called with the app context available.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

// Re-sends the system screen on/off broadcasts as the app's own "unordered_screen_on" / "unordered_screen_off" broadcasts
public class ScreenStateRouter {
    private static final String TAG = ScreenStateRouter.class.getSimpleName();

    public static void registerRouter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.setPriority(1000);
        // The new intents carry only the action and no extras, so receivers learn just whether the
        // screen went on or off.
        ReceiverRegistry.register(HomeApplication.getAppContext(), (context, intent) -> {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                HomeApplication.getAppContext().sendBroadcast(new Intent("unordered_screen_off"));
                Logger.d(TAG, "Route broadcast SCREEN_OFF");
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                HomeApplication.getAppContext().sendBroadcast(new Intent("unordered_screen_on"));
                Logger.d(TAG, "Route broadcast SCREEN_ON");
            }
        }, intentFilter);
    }
}
