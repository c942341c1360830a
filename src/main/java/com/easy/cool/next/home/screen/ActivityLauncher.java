package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Starts activities without letting a missing or forbidden target crash the caller. From a
 * context that is no Activity the intent gets FLAG_ACTIVITY_NEW_TASK.
 */
public class ActivityLauncher {

    public static boolean startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean start(Context context, Intent intent) {
        return startActivitySafely(context, intent);
    }

    public static boolean start(Context context, Class<? extends Activity> activityClass) {
        return startActivitySafely(context, new Intent(context, activityClass));
    }

    /** Opens the launch activity of an installed app; false when it has none. */
    public static boolean launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && startActivitySafely(context, intent);
    }

    /** On failure, toasts errorRes unless it is 0. */
    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode, int errorRes) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            if (errorRes != 0) {
                ToastUtil.show(errorRes);
            }
            return false;
        }
    }

    public static void openDataUsage(Context context) {
        startActivitySafely(context, new Intent(Settings.ACTION_DATA_USAGE_SETTINGS));
    }

    /** Opens a system settings page; withPackage points it at this app (package: URI). */
    public static boolean launchSettingsAction(Context context, String action, boolean withPackage) {
        Intent intent = new Intent(action);
        if (withPackage) {
            intent.setData(android.net.Uri.parse("package:" + context.getPackageName()));
        }
        return startActivitySafely(context, intent);
    }

    /** Opens the mobile network settings. */
    public static boolean launchNetworkSettings(Context context) {
        return startActivitySafely(context, new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
    }
}
