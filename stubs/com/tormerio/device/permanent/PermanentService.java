// Stand-in for the device library's PermanentService: a sticky service that keeps the app's
// process alive, in the foreground when its client supplies a notification.
package com.tormerio.device.permanent;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PermanentService extends Service {
    private static PermanentServiceListener client;

    /**
     * What the app supplies for the service's notification.
     */
    public interface PermanentServiceListener {
        /** The notification to show in the foreground, or null to stay in the background. */
        Notification getNotification();

        /** The id of that notification. */
        int getNotificationId();

        /** Called each time the service is started. */
        void onServiceStarted();
    }

    public static void setClient(PermanentServiceListener s) {
        client = s;
    }

    /**
     * Starts the service for this client. The library's eight option flags and its extra
     * argument are taken but not acted on: the stand-in keeps one plain sticky service.
     */
    public static void startForeground(boolean option1, boolean option2, boolean option3,
                                       boolean option4, boolean option5, boolean option6,
                                       boolean option7, boolean option8, Object extra,
                                       PermanentServiceListener s) {
        setClient(s);
        refresh();
    }

    /**
     * Starts the service again, so it asks its client for the notification once more.
     */
    public static void refresh() {
        android.content.Context context = com.easy.cool.next.home.screen.HomeApplication.getAppContext();
        if (context == null) {
            return;
        }
        try {
            context.startService(new Intent(context, PermanentService.class));
        } catch (IllegalStateException | SecurityException e) {
            // Background start not allowed: the next refresh tries again.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PermanentServiceListener s = client;
        if (s != null) {
            Notification notification = s.getNotification();
            if (notification != null) {
                startForeground(s.getNotificationId(), notification);
            }
            s.onServiceStarted();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
