/*
 * Forwards every broadcast intent it receives, unchanged, to the shared NotificationHandler.
 */
package com.tormerio.chargingreport.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easy.cool.next.home.screen.NotificationHandler;

public class ChargingReportNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHandler.getInstance().handle(intent);
    }

}
