package com.easy.cool.next.home.screen;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether every permission the call flash needs is granted: phone state, contacts, drawing over
 * other apps and notification access.
 */
public class PermissionStatus {

    public static boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && PermissionChecker.canDrawOverlays(context)
                && PermissionChecker.hasCallPermission();
    }
}
