package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Usage access (needed to see which app is in front) and the way to the system pages that grant
 * it and other permissions.
 */
public class PermissionUtils {

    public static boolean hasUsageAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        Context context = HomeApplication.getAppContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Usage access is still to be granted; until then the top app cannot be seen. */
    public static boolean needsUsageAccess() {
        return !hasUsageAccess();
    }

    /** Opens the system usage-access page. */
    public static void requestUsageAccess(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityLauncher.startActivitySafely(context, intent);
    }

    /** Opens this app's page in the system settings, where its permissions are switched. */
    public static void openSettings() {
        Context context = HomeApplication.getAppContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivitySafely(context, intent);
    }

    /**
     * For a permission the system no longer asks for: a dialog that leads to the app's settings
     * page. With finishOnCancel, cancelling also closes the activity.
     */
    public static void showPermissionDialog(final Activity activity, final boolean finishOnCancel) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_denied_open_settings)
                .setPositiveButton(R.string.permission_open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finishOnCancel) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    static final int REQUEST_CODE_OVERLAY = 1234;

    /**
     * Opens the system page where this app may be allowed to draw over other apps. With
     * forResult the activity hears back (request 1234) when the user returns.
     */
    public static void requestOverlay(Activity activity, boolean forResult) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            if (forResult) {
                activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The overlay guide was closed; when drawing over other apps is now allowed, the screens
     * waiting on it hear "overlay_all_permission_grant".
     */
    public static void onGuideDismissed() {
        if (PermissionChecker.canDrawOverlays(HomeApplication.getAppContext())) {
            EventBus.post("overlay_all_permission_grant");
        }
    }
}
