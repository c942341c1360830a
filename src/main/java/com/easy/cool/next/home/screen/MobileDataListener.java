package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * While the screen is on, watches connectivity changes and tells the quick-settings mobile-data
 * tile ("notification.mobile.data.change") when mobile data was switched on or off.
 */
public class MobileDataListener implements ScreenListener, ActionListener {

    private Boolean lastEnabled;

    @Override
    public void onScreenOn() {
        Context context = HomeApplication.getAppContext();
        lastEnabled = DefaultLauncherChecker.isMobileDataEnabled(context);
        ReceiverRegistry.register(context, this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onScreenOff() {
        ReceiverRegistry.unregister(HomeApplication.getAppContext(), this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean enabled = DefaultLauncherChecker.isMobileDataEnabled(HomeApplication.getAppContext());
        if (lastEnabled == null || lastEnabled != enabled) {
            lastEnabled = enabled;
            EventBus.post("notification.mobile.data.change");
        }
    }
}
