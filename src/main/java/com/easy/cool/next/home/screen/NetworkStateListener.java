package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * While the screen is on, watches connectivity changes and logs the network the device moved to.
 */
public class NetworkStateListener implements ScreenListener, ActionListener {

    private static final String TAG = "NetworkStateListener";

    @Override
    public void onScreenOn() {
        ReceiverRegistry.register(HomeApplication.getAppContext(), this,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onScreenOff() {
        ReceiverRegistry.unregister(HomeApplication.getAppContext(), this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) HomeApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            Logger.d(TAG, "Network connected: " + info.getTypeName());
        } else {
            Logger.d(TAG, "Network disconnected");
        }
    }
}
