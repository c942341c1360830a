package com.easy.cool.next.home.screen;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Broadcast PendingIntents for notification actions, each kept apart from the others by its
 * action and data; and the notification toolbar, the ongoing notification the settings switch
 * turns on and off.
 */
public class ActionIntents {
    private static final ActionIntents INSTANCE = new ActionIntents();

    private static final int TOOLBAR_NOTIFICATION_ID = 10020;

    public interface IntentExtras {
        void putExtras(Intent intent);
    }

    public static ActionIntents getInstance() {
        return INSTANCE;
    }

    /**
     * A data URI per notification id keeps intents for different ids distinct under
     * Intent.filterEquals.
     */
    public static Uri getNotificationUri(int notificationId) {
        return Uri.parse("notification://" + notificationId);
    }

    /**
     * A broadcast to this app with the action; autoCollapse asks the receiver to close the
     * notification shade. extras may be null.
     */
    public PendingIntent create(String action, boolean autoCollapse, IntentExtras extras) {
        Context context = HomeApplication.getAppContext();
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("auto_collapse", autoCollapse);
        if (extras != null) {
            extras.putExtras(intent);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, flags);
    }

    /**
     * Shows the notification toolbar; the setting is stored by the caller.
     */
    public void enable() {
        refresh();
    }

    public void disable() {
        NotificationManager manager = (NotificationManager) HomeApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(TOOLBAR_NOTIFICATION_ID);
        }
    }

    /**
     * The flow the notification with this id asked for is done (for example the access it asked
     * for was granted): the notification is taken down.
     */
    public void report(int notificationId) {
        NotificationManager manager = (NotificationManager) HomeApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /**
     * Posts the notification toolbar again with the current battery level, while the setting is
     * on. Tapping it opens the home screen.
     */
    public void refresh() {
        if (!DeviceUtils2.isNotificationToolbarEnabled()) {
            return;
        }
        Context context = HomeApplication.getAppContext();
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setPackage(context.getPackageName());
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
                .setSmallIcon(R.drawable.a69)
                .setContentTitle(context.getString(R.string.b7l))
                .setContentIntent(PendingIntent.getActivity(context, TOOLBAR_NOTIFICATION_ID, home, flags))
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        if (level >= 0 && scale > 0) {
            builder.setContentText(context.getString(R.string.notification_toolbar_battery,
                    Math.round(level * 100f / scale)));
        }
        NotificationHelper.notify(TOOLBAR_NOTIFICATION_ID, builder,
                NotificationHelper.createChannel(NotificationHelper.CHANNEL_ID,
                        context.getString(R.string.b6), context.getString(R.string.b7)));
    }
}
