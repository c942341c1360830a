package com.easy.cool.next.home.screen;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Broadcast PendingIntents for notification actions, each kept apart from the others by its
 * action and data.
 */
public class ActionIntents {
    private static final ActionIntents INSTANCE = new ActionIntents();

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
}
