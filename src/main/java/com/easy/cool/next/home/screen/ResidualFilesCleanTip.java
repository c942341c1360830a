/*
 * Focus-shown tip for JUNK_CLEAN_UNINSTALL_TIP. Each show wraps the single args entry in a new
 * ResidualFilesCleanCard and puts it in the float window manager. hide removes the last card
 * created.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

public class ResidualFilesCleanTip extends BaseTipGuide {

    private ResidualFilesCleanCard card;

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.JUNK_CLEAN_UNINSTALL_TIP;
    }

    @Override public TipManager.ShowState getShowState(TipManager.TipInfo tipParams) {
        return TipManager.ShowState.FOCUS_SHOW;
    }

    @Override public void show(TipManager.TipInfo tipParams) {
        card = new ResidualFilesCleanCard(tipParams.context, (BaseCleanCard.CleanCardParams) tipParams.args[0]);
        LauncherFloatWindowManager.getInstance().addDialog(card);
    }

    @Override public void hide() {
        LauncherFloatWindowManager.getInstance().removeDialog(card);
    }

    /**
     * On top of the base checks, exactly one argument is required, matching the args[0] cast in
     * show. A null array or a longer one makes the tip unavailable.
     */
    @Override public boolean isAvailable(TipManager.TipInfo tipParams) {
        boolean result = super.isAvailable(tipParams);
        result = result
                 && (tipParams.args != null && tipParams.args.length == 1);
        return result;
    }
}
