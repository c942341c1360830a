/*
 * Tip guide for removing a folder. It asks for focused display only until the tip has been shown
 * once, then opens a confirm/cancel dialog built from the callbacks in the tip arguments.
 */
package com.easy.cool.next.home.screen;

public class RemoveFolderTipGuide extends BaseTipGuide {

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.REMOVE_FOLDER_TIP;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo info) {
        return !info.wasShown() ? TipManager.ShowState.FOCUS_SHOW : TipManager.ShowState.NOT_SHOW;
    }

    @Override
    public void show(TipManager.TipInfo info) {
        if (!isAvailable(info)) {
            return;
        }
        new DualActionTipDialog(info.context,
                (Runnable)info.args[1], (Runnable)info.args[2]).show();
    }

    @Override
    public boolean isAvailable(TipManager.TipInfo info) {
        // Expected arguments: a FolderInfo, then the confirm and cancel Runnables. show checks
        // this first, so its casts cannot fail.
        return super.isAvailable(info)
                && info.args != null && info.args.length >= 3
                && info.args[0] instanceof FolderInfo
                && info.args[1] instanceof Runnable
                && info.args[2] instanceof Runnable;
    }
}
