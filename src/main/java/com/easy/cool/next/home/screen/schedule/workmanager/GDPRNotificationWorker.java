/*
 * WorkManager worker that, when run, sends an explicit broadcast to ScheduledNotificationReceiver
 * with "job_tag" set to the GDPR job value. The receiver then decides, based on consent, whether
 * the notification appears.
 */
package com.easy.cool.next.home.screen.schedule.workmanager;

import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.schedule.ScheduledNotificationReceiver;

/**
 * Sends the GDPR notification job broadcast to {@link ScheduledNotificationReceiver}.
 */

public class GDPRNotificationWorker extends Worker {

    public GDPRNotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = HomeApplication.getAppContext();
        Intent intent = new Intent(context, ScheduledNotificationReceiver.class);
        intent.putExtra("job_tag", "job_value_gdpr_notification");
        context.sendBroadcast(intent);
        // Success only means the broadcast was sent; sendBroadcast is asynchronous, so the
        // receiver's outcome is not awaited.
        return Result.success();
    }
}
