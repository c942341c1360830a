/*
 * Worker that, once its delay has passed, only asks WorkScheduler to schedule the theme badge
 * update, and always reports success.
 */
package com.easy.cool.next.home.screen.schedule.workmanager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.easy.cool.next.home.screen.WorkScheduler;

public class UpdateThemeBadgeDelayWorker extends Worker {

    public UpdateThemeBadgeDelayWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        WorkScheduler.getInstance().scheduleThemeBadgeUpdate();
        return Result.success();
    }
}
