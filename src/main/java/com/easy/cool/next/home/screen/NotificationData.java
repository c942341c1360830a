/*
 * Holds one notification's fields as plain public values that callers fill in directly. Equality
 * and hashing use only the post time, so two records posted at the same moment count as the same
 * entry in sets and maps, even if they come from different packages.
 */
package com.easy.cool.next.home.screen;

import android.app.Notification;
import android.app.PendingIntent;

public class NotificationData {

    public String tickerText;
    public String key;
    public Notification notification;
    public long lastUpdateTime;
    public int importance;
    public String packageName;
    public String title;
    public String text;
    public long postTime;
    public PendingIntent pendingIntent;
    public int notificationId;
    public String tag;
    public long id;

    public NotificationData() {

    }

    public NotificationData(String packageName, long postTime, Notification notification) {
        this.packageName = packageName;
        this.notification = notification;
        this.postTime = postTime;
    }

    @Override
    public boolean equals(Object o) {
        // Matching is on postTime alone; the package, key and id are not compared.
        return o instanceof NotificationData && postTime == ((NotificationData) o).postTime;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into 32 bits by XOR of its two halves, the same scheme
        // Long.hashCode uses; equal times always give equal hashes.
        return (int) (postTime ^ (postTime >>> 32));
    }
}
