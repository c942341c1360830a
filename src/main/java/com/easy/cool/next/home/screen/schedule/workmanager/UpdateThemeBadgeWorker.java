package com.easy.cool.next.home.screen.schedule.workmanager;

import com.easy.cool.next.home.screen.BadgeConfig;
import com.easy.cool.next.home.screen.BadgeDatabase;
import com.easy.cool.next.home.screen.ThemeBadgeState;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.qo;

public class UpdateThemeBadgeWorker extends qo {
    @Override
    public qo.S S() {
        BadgeConfig badgeConfig = null;
        // Badge one wins when both states hold. With neither state, nothing is saved and the run
        // still reports SUCCESS.
        if (ThemeBadgeState.isBadgeOne()) {
            badgeConfig = FeatureItemInfo.getBadgeConfigOne();
        } else if (ThemeBadgeState.isBadgeTwo()) {
            badgeConfig = FeatureItemInfo.getBadgeConfigTwo();
        }

        if (badgeConfig != null) {
            BadgeDatabase.setBadge(11, badgeConfig);
        }

        return qo.S.SUCCESS;
    }
}
