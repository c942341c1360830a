/*
 * Tip guide for the TURN_ON_BADGE_GUIDE type. It always asks for focused display and shows a
 * full-screen permission guide through LauncherFloatWindowManager, and hiding removes that guide.
 * Its show replaces the base one, so onTipHandled is not reported here.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

public class BadgeGuideTip extends BaseTipGuide {

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.TURN_ON_BADGE_GUIDE;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo info) {
        return TipManager.ShowState.FOCUS_SHOW;
    }

    @Override
    public void show(TipManager.TipInfo info) {
        LauncherFloatWindowManager.getInstance().showPermissionGuide(info.context,
                LauncherFloatWindowManager.PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN, false);
    }

    @Override
    public void hide() {
        LauncherFloatWindowManager.getInstance().removePermissionGuide(true);
    }
}
