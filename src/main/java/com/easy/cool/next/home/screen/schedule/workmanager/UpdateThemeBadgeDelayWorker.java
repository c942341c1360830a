package com.easy.cool.next.home.screen.schedule.workmanager;

import com.easy.cool.next.home.screen.WorkScheduler;
import com.easy.cool.next.home.screen.qo;

public class UpdateThemeBadgeDelayWorker extends qo {

    @Override
    public qo.S S() {
        // Only calls scheduleThemeBadgeUpdate and always reports SUCCESS.
        WorkScheduler.getInstance().scheduleThemeBadgeUpdate();
        return qo.S.SUCCESS;
    }
}
