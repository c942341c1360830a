/*
 * Keeps one pending WorkManager request id per notification id in a static map shared by every
 * caller. track records a request; cancel stops it through WorkScheduler and drops the entry.
 * doWork drops the entry and broadcasts the long-time-no-clear action for that notification to
 * NotificationReceiver.
 */
package com.easy.cool.next.home.screen.schedule.workmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.ActionIntents;
import com.easy.cool.next.home.screen.WorkScheduler;
import com.easy.cool.next.home.screen.notification.NotificationReceiver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends the long-time-no-clear broadcast for a tracked notification id.
 */

public class NotificationCleanWorker extends Worker {

    public NotificationCleanWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @SuppressLint("UseSparseArrays")
    private static Map<Integer, UUID> pendingWork = Collections.synchronizedMap(new HashMap<>(4));

    @Override
    public Result doWork() {
        Result result;
        Data data = getInputData();
        // -1 is the fallback for a missing key, so a request built without a notification id fails
        // instead of broadcasting.
        int notificationId = data.getInt("data_key_notification_id", -1);
        if (notificationId == -1) {
            result = Result.failure();
        } else {
            // The entry is removed before broadcasting, so a later cancel for this id finds
            // nothing and leaves the finished request alone.
            pendingWork.remove(notificationId);
            Context context = HomeApplication.getAppContext();
            Intent intent = new Intent(context, NotificationReceiver.class);
            intent.setAction("action_boost_plus_longtime_no_clear");
            intent.putExtra("auto_collapse", false);
            intent.putExtra("notification_id", notificationId);
            // A per-notification data URI makes intents for different ids unequal under
            // Intent.filterEquals, even though they share the same action and component.
            intent.setData(ActionIntents.getNotificationUri(notificationId));
            context.sendBroadcast(intent);
            result = Result.success();
        }
        return result;
    }

    /**
     * Cancel the pending work tracked for the notification id.
     *
     * @param notificationId notification id.
     */
    public static void cancel(int notificationId) {
        // If no request is tracked for the id, nothing is cancelled, and the remove below is a
        // no-op.
        UUID workRequestID = pendingWork.get(notificationId);
        if (workRequestID != null) {
            WorkScheduler.getInstance().cancelWork(workRequestID);
        }
        pendingWork.remove(notificationId);
    }

    /**
     * Track new pending worker.
     *
     * @param notificationId notification id.
     * @param workRequestID  tracking work id.
     */
    public static void track(int notificationId, UUID workRequestID) {
        // A second track for the same id replaces the stored request id; the earlier request is
        // not cancelled here.
        pendingWork.put(notificationId, workRequestID);
    }
}
