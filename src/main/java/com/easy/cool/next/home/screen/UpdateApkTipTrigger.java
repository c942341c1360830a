/*
 * Tip that always asks to be shown with focus and, when shown, opens the toolkit update dialog;
 * hiding does nothing.
 */
package com.easy.cool.next.home.screen;

public class UpdateApkTipTrigger extends BaseTipGuide {
    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.UPDATE_APK_TIP;
    }

    @Override
    public void hide() {

    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipInfo) {
        return TipManager.ShowState.FOCUS_SHOW;
    }

    @Override
    public void show(TipManager.TipInfo tipInfo) {
        ToolkitUpdateDialog.show(tipInfo.context);
    }
}
