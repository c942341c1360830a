/*
 * Reuses the toolkit update dialog to offer installing a downloaded APK, changing only the title,
 * the button text and what confirming does.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import java.io.File;

@SuppressLint("ViewConstructor")
public class ApkInstallDialog extends ToolkitUpdateDialog {
    public static boolean showInstall(Context context) {
        ApkInstallDialog dialog = new ApkInstallDialog(context);
        return dialog.show();
    }

    private ApkInstallDialog(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle() {
        return getHostContext().getResources().getText(R.string.q9);
    }

    @Override
    protected int getTextResId() {
        return R.string.q8;
    }

    @Override
    protected void onConfirmClick(View v) {
        // The file is read from the download manager's state when the button is clicked, not when
        // the dialog is built.
        File file = ApkDownloadManager.getInstance().getState().getFile();
        DownloadStatusHelper.installApk(getHostContext(), Uri.fromFile(file));
    }
}
