package com.easy.cool.next.home.screen.schedule.workmanager;

import android.content.Context;
import android.content.Intent;

import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.qo;
import com.easy.cool.next.home.screen.schedule.ScheduledNotificationReceiver;

/**
 * Sends the GDPR notification job broadcast to {@link ScheduledNotificationReceiver}.
 */

public class GDPRNotificationWorker extends qo {

    /**
     * Always reports SUCCESS once the broadcast is sent. Whether a notification appears depends on
     * the receiver's consent check.
     */
    @Override
    public qo.S S() {
        Context context = HomeApplication.getAppContext();
        Intent intent = new Intent(context, ScheduledNotificationReceiver.class);
        // This value must match the case label in ScheduledNotificationReceiver.handleBroadcast.
        intent.putExtra("job_tag", "job_value_gdpr_notification");
        context.sendBroadcast(intent);
        return qo.S.SUCCESS;
    }
}
