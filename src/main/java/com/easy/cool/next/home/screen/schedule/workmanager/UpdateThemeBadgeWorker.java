/*
 * Writes a theme badge config to BadgeDatabase under slot 11, choosing the config from
 * ThemeBadgeState. Badge one is checked before badge two.
 */
package com.easy.cool.next.home.screen.schedule.workmanager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.easy.cool.next.home.screen.BadgeConfig;
import com.easy.cool.next.home.screen.BadgeDatabase;
import com.easy.cool.next.home.screen.ThemeBadgeState;
import com.easy.cool.next.home.screen.FeatureItemInfo;

public class UpdateThemeBadgeWorker extends Worker {

    public UpdateThemeBadgeWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        BadgeConfig badgeConfig = null;
        // If both states were true, badge one would win, because of the else-if.
        if (ThemeBadgeState.isBadgeOne()) {
            badgeConfig = FeatureItemInfo.getBadgeConfigOne();
        } else if (ThemeBadgeState.isBadgeTwo()) {
            badgeConfig = FeatureItemInfo.getBadgeConfigTwo();
        }

        // When neither state holds, nothing is written, yet the run still reports success.
        if (badgeConfig != null) {
            BadgeDatabase.setBadge(11, badgeConfig);
        }

        return Result.success();
    }
}
