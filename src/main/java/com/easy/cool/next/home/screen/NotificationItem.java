/*
 * A serializable record of a notification's texts, icons, intents and counters, most of which are
 * visible only inside this package.
 */
package com.easy.cool.next.home.screen;

import android.app.PendingIntent;

import java.io.Serializable;

public class NotificationItem implements Serializable {
    public int id;
    int version;

    int smallIconRes;
    int largeIconRes;

    public CharSequence contentText;
    public CharSequence contentTitle;
    CharSequence subText;

    PendingIntent contentIntent;
    PendingIntent deleteIntent;

    int count;
    int priority;
    long timestamp;

    boolean clearable;

    public NotificationItem() {
        // The id is taken from the object's own identity hash at creation, so it is neither stable
        // across instances nor guaranteed to be unique.
        this.id = this.hashCode();
        this.version = 1;
    }
}
