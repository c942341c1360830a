package com.easy.cool.next.home.screen;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Checks of the special permissions the app asks for: drawing over other apps, usage access and
 * notification access.
 */
public class PermissionChecker {

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Whether the app has usage access. */
    public static boolean isGranted() {
        Context context = HomeApplication.getAppContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Whether the app's notification listener is enabled, which answering calls needs. */
    public static boolean hasCallPermission() {
        Context context = HomeApplication.getAppContext();
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
