package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Intent;

import com.easy.cool.next.home.screen.dialog.SetAsDefaultWarningActivity;

/**
 * The set-as-default alerts used when the set-default flow (config "SetDefaultFL") is off or no
 * launcher is running: the "how to set as default" screen, or the system step at once.
 */
public class DefaultAlertHelper {

    /**
     * Opens the "how to set as default" screen for the source.
     */
    public static void showAlert(Activity activity, SetAsDefaultManager.SetAsDefaultSource source) {
        Intent intent = new Intent(activity, SetAsDefaultWarningActivity.class);
        intent.putExtra("show.set.default.source", source.ordinal());
        ActivityLauncher.startActivitySafely(activity, intent);
    }

    /**
     * Starts the system's set-default step (chooser or home settings) without a request actor.
     */
    public static void showDefaultAlert(Activity activity) {
        SetAsDefaultLauncher.start(activity, false);
    }

    /**
     * Starts the system's set-default step on top of the activity; the chooser answers
     * requestCode.
     */
    public static void showDefaultAlert(Activity activity, int requestCode) {
        SetAsDefaultLauncher.start(activity, requestCode, false, true);
    }

    /**
     * The analytics name of the sources that open the alert outside the welcome: launcher
     * settings and the app drawer banner; null for the others.
     */
    public static String getSourceName(SetAsDefaultManager.SetAsDefaultSource source) {
        switch (source) {
            case SETTINGS:
                return "LauncherSettings_SetAsHome";
            case ALL_APPS_BANNER:
                return "AppDrawer_SetAsHome";
            default:
                return null;
        }
    }
}
