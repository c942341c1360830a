/*
 * Tip guide that only decides its show state: it waits behind a tip already showing and otherwise
 * shows at once.
 */
package com.easy.cool.next.home.screen;

public class NotificationTip extends BaseTipGuide {

    public NotificationTip() {
    }

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.NOTIFICATION_TIP;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipInfo) {
        return tipInfo.hasCurrentTip() ? TipManager.ShowState.SHOW_AFTER_CURRENT : TipManager.ShowState.SHOW;
    }
}
