/*
 * Tip guide that always asks for focused display and, when shown, opens an UnreadMessageTip dialog
 * on the tip's context.
 */
package com.easy.cool.next.home.screen;

public class NotificationAuthorizeTip extends BaseTipGuide {

    public NotificationAuthorizeTip() {
    }

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.NOTIFICATION_AUTHORIZE;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipInfo) {
        // Returned regardless of any tip already showing.
        return TipManager.ShowState.FOCUS_SHOW;
    }

    @Override
    public void show(TipManager.TipInfo tipInfo) {
        UnreadMessageTip dialog = new UnreadMessageTip(tipInfo.context);
        dialog.show();
    }

}
