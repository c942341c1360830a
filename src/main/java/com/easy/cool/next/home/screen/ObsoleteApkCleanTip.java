/*
 * Focus-shown tip for JUNK_CLEAN_INSTALL_TIP. Each show builds a new ObsoleteApkCleanCard from
 * args[0], which must be a CleanCardParams, and adds it to the float window manager. hide removes
 * the last card built.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

public class ObsoleteApkCleanTip extends BaseTipGuide {

    private ObsoleteApkCleanCard card;

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.JUNK_CLEAN_INSTALL_TIP;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipParams) {
        return TipManager.ShowState.FOCUS_SHOW;
    }

    @Override
    public void show(TipManager.TipInfo tipParams) {
        card = new ObsoleteApkCleanCard(tipParams.context, (BaseCleanCard.CleanCardParams) tipParams.args[0]);
        LauncherFloatWindowManager.getInstance().addDialog(card);
    }

    @Override public void hide() {
        LauncherFloatWindowManager.getInstance().removeDialog(card);
    }
}
