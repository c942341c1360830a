/*
 * Tip that asks to show with focus until it has been shown once, and then shows a
 * FolderReleaseDialog. The caller must pass three args in order: the FolderInfo, the runnable for
 * the release button and the runnable for dismissal. isAvailable checks their count and types, and
 * show does nothing when they do not match.
 */
package com.easy.cool.next.home.screen;

public class UnpackFolderTipTrigger extends BaseTipGuide {
    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.UNPACK_FOLDER_TIP;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipInfo) {
        if (!tipInfo.wasShown()) {
            return TipManager.ShowState.FOCUS_SHOW;
        }
        return TipManager.ShowState.NOT_SHOW;
    }

    @Override
    public void show(TipManager.TipInfo tipInfo) {
        if (isAvailable(tipInfo)) {
            FolderInfo folderInfo = (FolderInfo) tipInfo.args[0];
            Runnable onReleaseClicked = (Runnable) tipInfo.args[1];
            Runnable onGiveUpClicked = (Runnable) tipInfo.args[2];
            FolderReleaseDialog dialog = new FolderReleaseDialog(tipInfo.context, folderInfo, onReleaseClicked, onGiveUpClicked);
            dialog.show();
        }
    }

    @Override
    public boolean isAvailable(TipManager.TipInfo tipInfo) {
        return super.isAvailable(tipInfo) && tipInfo.args != null && tipInfo.args.length >= 3 && tipInfo.args[0] instanceof FolderInfo && tipInfo.args[1] instanceof Runnable && tipInfo.args[2] instanceof Runnable;
    }
}
