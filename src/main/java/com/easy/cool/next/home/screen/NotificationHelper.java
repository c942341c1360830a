package com.easy.cool.next.home.screen;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the app's notifications on one channel, created on Android O and above before the first
 * notification that uses it.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "launcher_notification";

    public static void notify(int id, NotificationCompat.Builder builder, NotificationChannel channel) {
        NotificationManager manager = (NotificationManager) HomeApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (channel != null) {
            manager.createNotificationChannel(channel);
        }
        manager.notify(id, builder.build());
    }

    /**
     * Null below Android O, where notifications have no channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(String id, String name, String description) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(description);
        return channel;
    }
}
