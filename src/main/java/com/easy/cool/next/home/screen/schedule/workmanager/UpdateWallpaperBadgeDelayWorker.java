package com.easy.cool.next.home.screen.schedule.workmanager;

import com.easy.cool.next.home.screen.AppWorker;
import com.easy.cool.next.home.screen.BadgeManager;

public class UpdateWallpaperBadgeDelayWorker extends AppWorker {

    /**
     * Refreshes badges and reports success every time, so there is never a retry.
     */
    @Override public Result doWork() {
        BadgeManager.getInstance().refresh();
        return Result.SUCCESS;
    }

}
