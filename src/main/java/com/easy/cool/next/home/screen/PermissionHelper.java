package com.easy.cool.next.home.screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The call assistant's permissions: reading the phone state and the contacts (runtime, request
 * code 21) and drawing over other apps (the system page, request code 1234). The requests go
 * through the activity in front, whose result callbacks carry them on.
 */
public class PermissionHelper {

    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
    static final int REQUEST_CODE = 21;
    private static final String PREF_GRANTED = "call_assistant_permissions_granted";

    public static boolean hasRequiredPermissions(Context context) {
        return hasRuntimePermissions(context) && PermissionChecker.canDrawOverlays(context);
    }

    /** Only drawing over other apps is still missing. */
    public static boolean needsFloatWindowPermission(Context context) {
        return hasRuntimePermissions(context) && !PermissionChecker.canDrawOverlays(context);
    }

    /** Remembers that the user gave the assistant all it asked for. */
    public static void markPermissionsGranted() {
        PreferenceStore.getInstance().putBoolean(PREF_GRANTED, true);
    }

    /** The user gave everything through the guide before, and it is all still granted. */
    public static boolean isFullyAuthorized(Context context) {
        return PreferenceStore.getInstance().getBoolean(PREF_GRANTED, false) && hasRequiredPermissions(context);
    }

    /**
     * Asks for the runtime permissions first; once they are held, for drawing over other apps.
     * accessType tells where the request came from; every type asks the same.
     */
    public static void requestPermissions(int accessType) {
        Activity activity = LauncherHolder.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        if (!hasRuntimePermissions(activity)) {
            PermissionCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        } else if (!PermissionChecker.canDrawOverlays(activity)) {
            PermissionUtils.requestOverlay(activity, true);
        }
    }

    private static boolean hasRuntimePermissions(Context context) {
        for (String permission : PERMISSIONS) {
            if (PermissionCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
