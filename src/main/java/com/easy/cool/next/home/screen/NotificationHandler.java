package com.easy.cool.next.home.screen;

import android.content.Intent;

import com.easy.cool.next.home.screen.notification.NotificationReceiver;

/**
 * The shared handler of notification-action broadcasts: an intent handed here is handled as the
 * app's NotificationReceiver handles its own (shade collapse, then the action).
 */
public class NotificationHandler {

    private static final NotificationHandler INSTANCE = new NotificationHandler();

    public static NotificationHandler getInstance() {
        return INSTANCE;
    }

    public void handle(Intent intent) {
        new NotificationReceiver().onReceive(HomeApplication.getAppContext(), intent);
    }
}
