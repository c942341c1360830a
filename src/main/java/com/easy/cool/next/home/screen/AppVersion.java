package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version of this app.
 */
class AppVersion {

    /**
     * The package's version code, or -1 when the package manager does not know it.
     */
    static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
