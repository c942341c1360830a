/*
 * WorkManager worker that sets the should_show_package_badge preference and then posts work to the
 * main thread. That work stores a text badge "1" under badge key 2 and marks
 * pref_key_package_prepared. It returns success right after posting, without waiting for the
 * main-thread step to run.
 */
package com.easy.cool.next.home.screen.schedule.workmanager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.easy.cool.next.home.screen.BadgeConfig;
import com.easy.cool.next.home.screen.BadgeDatabase;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.PreferenceStore;

public class UpdateWallpaperBadgeWorker extends Worker {

    public UpdateWallpaperBadgeWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override public Result doWork() {
        final PreferenceStore prefStore = PreferenceStore.getInstance();
        prefStore.putBoolean("should_show_package_badge", true);
        // The badge is written on the main thread, and pref_key_package_prepared becomes true only
        // after setBadge has returned.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override public void run() {
                BadgeConfig item = new BadgeConfig(BadgeConfig.TYPE_TEXT, "1", 0);
                BadgeDatabase.setBadge(2, item);
                prefStore.putBoolean("pref_key_package_prepared", true);
            }
        });
        return Result.success();
    }
}
