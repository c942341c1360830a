/*
 * Handles system download-complete broadcasts. It installs the finished file from its local path,
 * refreshes ApkDownloadManager's state when the id matches the stored download, and then passes
 * itself to FeatureFlags2.unregister.
 */
package com.easy.cool.next.home.screen;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // The id defaults to -1 when the extra is missing, so only a positive id delivered in this
        // package is handled.
        if (downloadId > 0 && context.getPackageName().equals("com.easy.cool.next.home.screen")) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            final String downloadedFilePath = DownloadStatusHelper.getDownloadedFilePath(downloadManager, downloadId);

            if (!TextUtils.isEmpty(downloadedFilePath)) {
                DownloadStatusHelper.installApk(context, Uri.parse("file://" + downloadedFilePath));
            }
            if (ApkDownloadManager.getDownloadId(DownloadRequest.getDefault()) == downloadId) {
                // Runs synchronously on the receiver's thread, so the check below sees the
                // refreshed state.
                ApkDownloadManager.getInstance().refreshState();
                if (!ApkDownloadManager.getInstance().getState().isDownloaded()) {
                    Logger.warn("Apk download success, but file state not ready");
                }
            }
            FeatureFlags2.unregister(context, this);
            Logger.debug("Install :2130772357");
        }
    }
}
