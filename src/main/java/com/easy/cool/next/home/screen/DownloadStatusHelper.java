package com.easy.cool.next.home.screen;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Update APK downloads: where the file is kept, the system DownloadManager's state of a download,
 * and the install screen for a downloaded APK.
 */
public class DownloadStatusHelper {

    public static File getDownloadFile(Context context, String fileName) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
    }

    public static boolean isFileReady(String path, Context context) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean isStorageReady(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The DownloadManager status of the download, or 0 when the system has no such download.
     */
    public static int queryStatus(DownloadManager downloadManager, long downloadId) {
        int status = 0;
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            cursor.close();
        }
        return status;
    }

    public static boolean isDownloadActive(DownloadManager downloadManager, long downloadId) {
        int status = queryStatus(downloadManager, downloadId);
        return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED;
    }

    /**
     * The local path of a finished download, or null while it is not finished.
     */
    public static String getDownloadedFilePath(DownloadManager downloadManager, long downloadId) {
        String path = null;
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL) {
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (localUri != null) {
                    path = Uri.parse(localUri).getPath();
                }
            }
            cursor.close();
        }
        return path;
    }

    public static void installApk(Context context, Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Forgets the earlier update download, so the next one starts afresh.
     */
    public static void reset() {
        ApkDownloadManager.getInstance().removeDownload();
    }

    /**
     * Opens this app's store page, where the newer version is installed.
     */
    public static void launchUpdate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        ActivityLauncher.startActivitySafely(context, intent);
    }
}
