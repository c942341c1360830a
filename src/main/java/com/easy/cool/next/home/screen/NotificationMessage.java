package com.easy.cool.next.home.screen;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/**
 * A chat-app message in the message alert, built from the app's notification: type 2 WhatsApp,
 * 3 Messenger; the sender (the notification's title) is the address. Later notifications of the same
 * conversation join it as entries, and the newest one answers the reply.
 */
public class NotificationMessage extends AlertMessage {
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String MESSENGER_PACKAGE = "com.facebook.orca";

    private final String packageName;

    public NotificationMessage(NotificationInfo info) {
        packageName = info.packageName;
        type = typeOf(info.packageName);
        address = info.title;
        entries.add(info);
    }

    /**
     * 2 for WhatsApp, 3 for Messenger, 0 for any other app.
     */
    public static int typeOf(String packageName) {
        if (WHATSAPP_PACKAGE.equals(packageName)) {
            return 2;
        }
        if (MESSENGER_PACKAGE.equals(packageName)) {
            return 3;
        }
        return 0;
    }

    /**
     * A posted notification as a message for the alert, or null when it comes from another app, is
     * a group summary ("3 new messages") or has no sender or text.
     */
    public static NotificationMessage from(StatusBarNotification sbn) {
        if (typeOf(sbn.getPackageName()) == 0 || sbn.getNotification() == null
                || (sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return null;
        }
        NotificationInfo info = new NotificationInfo(sbn);
        if (TextUtils.isEmpty(info.title) || TextUtils.isEmpty(info.text)) {
            return null;
        }
        return new NotificationMessage(info);
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The newest notification of this conversation.
     */
    public Notification getNotification() {
        return ((NotificationInfo) entries.get(entries.size() - 1)).notification;
    }

    /**
     * The sender's picture the chat app put on its notification, or null.
     */
    public Bitmap getLargeIcon() {
        Notification notification = getNotification();
        if (notification == null || notification.extras == null) {
            return null;
        }
        Parcelable icon = notification.extras.getParcelable(Notification.EXTRA_LARGE_ICON);
        return icon instanceof Bitmap ? (Bitmap) icon : null;
    }
}
