/*
 * Shows a TipDialog for GENERAL tips and always asks for a focus show. The dialog is built from
 * the first TipInfo's context and args, then reused on later shows, and is added to or removed
 * from the launcher float window manager.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

public class GeneralDialogTip extends BaseTipGuide {

    private TipDialog dialogTip;

    @Override public TipManager.TipType getTipType() {
        return TipManager.TipType.GENERAL;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipParams) {
        return TipManager.ShowState.FOCUS_SHOW;
    }

    @Override public void show(TipManager.TipInfo params) {
        if (dialogTip == null) {
            dialogTip = new TipDialog(params.context, params.args);
        }
        LauncherFloatWindowManager.getInstance().addDialog(dialogTip);
    }

    @Override public void hide() {
        LauncherFloatWindowManager.getInstance().removeDialog(dialogTip);
    }
}
