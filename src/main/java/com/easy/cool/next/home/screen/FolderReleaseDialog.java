/*
 * Dialog asking the user to release a folder, built on DismissCallbackDialog, which receives the
 * click and dismiss runnables. Title and description come from string resources through the
 * overridable getTitleText and getMessage, and there is no icon. Clicking the button logs an
 * analytics event tagged with the folder before the parent's click handling runs.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;

public class FolderReleaseDialog extends DismissCallbackDialog {
    private FolderInfo folderInfo;

    @Override
    protected CharSequence getDescription() {
        return this.getMessage();
    }

    @Override
    protected CharSequence getTitle() {
        return this.getTitleText();
    }

    public FolderReleaseDialog(Context context, FolderInfo folderInfo, Runnable onClick, Runnable onDismiss) {
        super(context, onClick, onDismiss);
        this.folderInfo = folderInfo;
    }

    protected String getTitleText() {
        return this.getResources().getString(R.string.my);
    }

    protected String getMessage() {
        return this.getResources().getString(R.string.mw);
    }

    @Override
    protected int getButtonTextRes() {
        return R.string.mx;
    }

    @Override
    protected Drawable getIcon() {
        return null;
    }

    @Override
    protected void onClick(View view) {
        SharedFolder.logEvent("Desktop_Folder_Release_Dialog_OK_Clicked", folderInfo);
        super.onClick(view);
    }
}
