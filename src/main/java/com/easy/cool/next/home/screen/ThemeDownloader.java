package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Themes are apps: they are fetched from the store page of their package.
 */
public class ThemeDownloader {

    public static void download(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Context context = HomeApplication.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivitySafely(context, intent);
    }

    /**
     * Opens this launcher's own store page, for themes that need a newer version.
     */
    public static void openLauncherUpdate() {
        DownloadStatusHelper.launchUpdate(HomeApplication.getAppContext());
    }
}
