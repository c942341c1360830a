package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Starts the system step that makes this app the default home: the home chooser when no home is
 * set, the home settings page when another launcher is the default, or that launcher's app
 * details (to clear its defaults) when there is no home settings page.
 */
public class SetAsDefaultLauncher {

    public enum Wizard {
        SETTINGS_THEN_RESOLVER,
        SETTINGS_ONLY,
        RESOLVER
    }

    /** Nothing was started: this app is the default home already, or no step could start. */
    public static final int RESULT_NONE = 0;
    /** The chooser was started for a result with the caller's request code. */
    public static final int RESULT_PENDING_ACTIVITY_RESULT = 1;
    /** A settings page was started; the caller checks again when it starts next. */
    public static final int RESULT_PENDING_START = 2;

    private static Wizard wizard = Wizard.RESOLVER;

    public static Wizard getWizard() {
        return wizard;
    }

    /**
     * Starts the step from an activity. The chooser is started for a result with requestCode.
     * isRetry marks the second attempt of a request (its show is logged as the second one);
     * isTop puts a settings step on top of the caller's task instead of a new one; the chooser
     * always starts in the caller's task so that its result comes back.
     */
    public static int start(Activity activity, int requestCode, boolean isRetry, boolean isTop) {
        if (DefaultLauncherChecker.isDefaultLauncher()) {
            return RESULT_NONE;
        }
        wizard = chooseWizard(activity);
        Intent intent = buildIntent(activity, wizard);
        if (!isTop && wizard != Wizard.RESOLVER) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (wizard == Wizard.RESOLVER) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (RuntimeException e) {
            Logger.w(SetAsDefaultManager.TAG, "Cannot start set-as-default step: " + e);
            return RESULT_NONE;
        }
        SetAsDefaultLogger.logShow(wizard, isRetry);
        return wizard == Wizard.RESOLVER ? RESULT_PENDING_ACTIVITY_RESULT : RESULT_PENDING_START;
    }

    /**
     * Starts the step from any context, in a new task.
     */
    public static boolean start(Context context, boolean isRetry) {
        if (DefaultLauncherChecker.isDefaultLauncher()) {
            return false;
        }
        wizard = chooseWizard(context);
        Intent intent = buildIntent(context, wizard).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!ActivityLauncher.startActivitySafely(context, intent)) {
            return false;
        }
        SetAsDefaultLogger.logShow(wizard, isRetry);
        return true;
    }

    private static Wizard chooseWizard(Context context) {
        String defaultPackage = DefaultLauncherChecker.getDefaultPackage();
        // No home, or the system chooser ("android"), asks the user: the chooser is enough.
        if (defaultPackage == null || "android".equals(defaultPackage)) {
            return Wizard.RESOLVER;
        }
        Intent homeSettings = new Intent(Settings.ACTION_HOME_SETTINGS);
        if (homeSettings.resolveActivity(context.getPackageManager()) != null) {
            return Wizard.SETTINGS_ONLY;
        }
        return Wizard.SETTINGS_THEN_RESOLVER;
    }

    private static Intent buildIntent(Context context, Wizard wizard) {
        switch (wizard) {
            case SETTINGS_ONLY:
                return new Intent(Settings.ACTION_HOME_SETTINGS);
            case SETTINGS_THEN_RESOLVER:
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", DefaultLauncherChecker.getDefaultPackage(), null));
            default:
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                return home;
        }
    }
}
