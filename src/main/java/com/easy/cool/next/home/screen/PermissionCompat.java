package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions. checkPermission tells four cases apart: 0 granted, 1 denied before and the
 * system would explain why it asks, -1 not granted and not refused yet, -2 refused for good ("don't
 * ask again"), where only the app's settings page can grant it. The answers are recorded by
 * onRequestPermissionsResult, which the activities call from their own result callback.
 */
public class PermissionCompat {

    private static final String PREF_FILE = "permission_requests";

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkPermission(Activity activity, String permission) {
        if (checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return 1;
        }
        return PreferenceStore.getNamed(activity, PREF_FILE).getBoolean(permission, false) ? -2 : -1;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Records which of the asked permissions were refused.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PreferenceStore prefs = PreferenceStore.getNamed(activity, PREF_FILE);
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            prefs.putBoolean(permissions[i], grantResults[i] != PackageManager.PERMISSION_GRANTED);
        }
    }
}
