package com.easy.cool.next.home.screen;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

/**
 * One chat-app notification in the message alert: the notification itself (its content intent opens
 * the chat, its actions carry the reply) and the sender and text it shows.
 */
public class NotificationInfo {
    public final Notification notification;
    public final String packageName;
    public final String title;
    public final String text;
    public final long postTime;

    public NotificationInfo(StatusBarNotification sbn) {
        notification = sbn.getNotification();
        packageName = sbn.getPackageName();
        postTime = sbn.getPostTime();
        Bundle extras = notification != null ? notification.extras : null;
        CharSequence titleText = extras != null ? extras.getCharSequence(Notification.EXTRA_TITLE) : null;
        CharSequence bodyText = extras != null ? extras.getCharSequence(Notification.EXTRA_TEXT) : null;
        title = titleText != null ? titleText.toString() : null;
        text = bodyText != null ? bodyText.toString() : null;
    }

    @Override
    public String toString() {
        return text != null ? text : "";
    }
}
