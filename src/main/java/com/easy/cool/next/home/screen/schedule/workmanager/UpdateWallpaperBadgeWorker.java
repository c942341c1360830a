package com.easy.cool.next.home.screen.schedule.workmanager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.easy.cool.next.home.screen.BadgeItem;
import com.easy.cool.next.home.screen.BadgeRegistry;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.PreferenceStore;

public class UpdateWallpaperBadgeWorker extends Worker {

    public UpdateWallpaperBadgeWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * The flag is stored now. Badge registration and the prepared flag happen later on the main
     * thread, after success has already been returned.
     */
    @Override public Result doWork() {
        final PreferenceStore prefStore = PreferenceStore.getInstance();
        prefStore.putBoolean("should_show_package_badge", true);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override public void run() {
                BadgeItem item = BadgeItem.create(null, "1");
                item.setClicked(false);
                item.setVisible(true);
                BadgeRegistry.register(2, item);
                prefStore.putBoolean("pref_key_package_prepared", true);
            }
        });
        return Result.success();
    }
}
