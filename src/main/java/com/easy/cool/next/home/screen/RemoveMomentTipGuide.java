/*
 * Tip guide that shows an HTML tip dialog for REMOVE_MOMENT_TIP until the tip has been shown once.
 * The dialog's button runs the Runnable in the first argument, and show does nothing if that
 * argument is missing or of another type. This show does not report onTipHandled.
 */
package com.easy.cool.next.home.screen;

public class RemoveMomentTipGuide extends BaseTipGuide {

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.REMOVE_MOMENT_TIP;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo info) {
        return !info.wasShown() ? TipManager.ShowState.SHOW : TipManager.ShowState.NOT_SHOW;
    }

    @Override
    public void show(TipManager.TipInfo info) {
        if (!isAvailable(info)) return;

        HtmlTipDialog.show(info.context, (Runnable) info.args[0]);
    }

    @Override
    public boolean isAvailable(TipManager.TipInfo info) {
        return super.isAvailable(info)
                && info.args != null && info.args.length >= 1
                && info.args[0] instanceof Runnable;
    }
}
