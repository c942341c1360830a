/*
 * Shows the GDPR consent notification when a broadcast tagged with the GDPR job value arrives and
 * consent has not yet been accepted. handleBroadcast reads the "job_tag" extra and chooses what to
 * do from it. showGdprNotification builds the notification with a content intent for the
 * "action_gdpr" action and hands it to NotificationHelper together with a channel spec. It then
 * records an analytics event. GDPRNotificationWorker in this document sends exactly such a tagged
 * broadcast.
 */
package com.easy.cool.next.home.screen.schedule;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.GdprConsentHelper;
import com.easy.cool.next.home.screen.ActionIntents;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.NotificationHelper;
import com.easy.cool.next.home.screen.BaseReceiver;

public class ScheduledNotificationReceiver extends BaseReceiver {

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        // A null intent is ignored and nothing is shown.
        if (intent != null) {
            String jobTag = intent.getStringExtra("job_tag");
            // Only the GDPR tag is handled; any other tag matches no case, so nothing is shown.
            switch (jobTag) {
                case "job_value_gdpr_notification":
                    if (!GdprConsentHelper.isAccepted()) {
                        // Only notify while GDPR consent has not been given yet.
                        showGdprNotification(context);
                    }
                    break;
            }
        }
    }

    /**
     * Public and static, so it can be called without a broadcast; it does not check consent
     * itself, which leaves that check to the caller.
     */
    public static void showGdprNotification(Context context) {
        // PendingIntent for the GDPR action.
        PendingIntent broadcastIntent = ActionIntents.getInstance().create(
                "action_gdpr", true, null);

        // Name and description of the notification channel.
        String channelName = HomeApplication.getAppContext().getResources().getString(R.string.b6);
        String channelDesc = HomeApplication.getAppContext().getResources().getString(R.string.b7);
        NotificationHelper.notify(
                10010,
                new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
                        .setSmallIcon(R.drawable.a69)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(context.getString(R.string.b_7))
                        .setContentText(context.getString(R.string.b_8))
                        .setContentIntent(broadcastIntent)
                        .setAutoCancel(true)
                        .setDefaults(-1),
                NotificationHelper.createChannel(
                        NotificationHelper.CHANNEL_ID,
                        channelName,
                        channelDesc
                ));
        // Logged after the notify call, once for each time this method runs.
        Analytics.logEvent("GDPR_Notification_Shown");
    }
}
