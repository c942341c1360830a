/*
 * WorkManager worker that refreshes BadgeDatabase on the worker's background thread and always
 * reports success.
 */
package com.easy.cool.next.home.screen.schedule.workmanager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.easy.cool.next.home.screen.BadgeDatabase;

public class UpdateWallpaperBadgeDelayWorker extends Worker {

    public UpdateWallpaperBadgeDelayWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override public Result doWork() {
        BadgeDatabase.refresh();
        return Result.success();
    }

}
