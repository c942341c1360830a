package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * The default-home check with a completion listener, and the label, icon, version and uninstall
 * helpers that go with the app lists.
 */
public class DefaultHomeChecker {

    public interface CheckListener {
        void onCompleted(boolean isDefaultHome);
    }

    public static void check(final CheckListener listener) {
        DefaultLauncherChecker.checkDefault(listener::onCompleted);
    }

    /**
     * Trims whitespace, non-breaking spaces included, from both ends of a label.
     */
    public static String trimLabel(CharSequence label) {
        if (label == null) {
            return null;
        }
        return label.toString().replaceAll("^[\\s|\\p{javaSpaceChar}]*|[\\s|\\p{javaSpaceChar}]*$", "");
    }

    public static long formatPercent(double progress) {
        return Math.round(progress);
    }

    public static Drawable getAppIcon(String packageName) {
        try {
            return HomeApplication.getAppContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The newest version code that remote config announces; 0 when it announces none.
     */
    public static int getLatestVersionCode() {
        return LocalConfig.getInt(0, "Application", "Update", "LatestVersionCode");
    }

    /**
     * Opens the system uninstall screen for the component's package, for the given user.
     */
    public static void startUninstall(Context context, ComponentName componentName, int position,
                                      UserHandle user) {
        Intent intent = new Intent(Intent.ACTION_DELETE,
                Uri.fromParts("package", componentName.getPackageName(), componentName.getClassName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (user != null && user.getUser() != null) {
            intent.putExtra(Intent.EXTRA_USER, user.getUser());
        }
        context.startActivity(intent);
    }

    /**
     * Whether the rating step also shows the float guide over the store page.
     */
    public static boolean isRateGuideEnabled() {
        return LocalConfig.getBoolean(false, "Application", "FiveStarRate", "GuideEnabled");
    }

    /** The desktop is shown again. */
    public static void onEnterWorkspace(Context context) {
        ScreenTracker.enter("Workspace");
    }

    /** The desktop gives way to a panel or another state. */
    public static void onLeaveWorkspace(Context context) {
        ScreenTracker.exit("Workspace");
    }

    public static float celsiusToFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }

    /**
     * Switches the flashlight over: 1 when it is now on, 0 when now off, -1 when it could not be
     * switched. The runnable of the new state runs, when given.
     */
    public static int getFlashlightState(Runnable onTurnedOn, Runnable onTurnedOff) {
        FlashlightController flashlight = FlashlightController.getInstance();
        if (flashlight.isFlashlightOn()) {
            if (!flashlight.turnOffFlashlight()) {
                return -1;
            }
            if (onTurnedOff != null) {
                onTurnedOff.run();
            }
            return 0;
        }
        if (!flashlight.prepareFlashlight() || !flashlight.turnOnFlashlight()) {
            return -1;
        }
        if (onTurnedOn != null) {
            onTurnedOn.run();
        }
        return 1;
    }

    /**
     * Starts the main activity of another app's component for the given user; false when it can't
     * be started.
     */
    public static boolean launchComponent(Context context, ComponentName component, int source, UserHandle user) {
        try {
            if (user == null || user.equals(UserHandle.myUserHandle())) {
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                AppLaunchHelper.getInstance(context).startActivityForProfile(component, user, null, null);
            }
            return true;
        } catch (RuntimeException e) {
            Logger.w("DefaultHomeChecker", "Cannot launch " + component + ": " + e);
            return false;
        }
    }

    /**
     * In safe mode only system apps may be started from the launcher.
     */
    public static boolean isIntentAllowed(Context context, Intent intent) {
        android.content.pm.ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info != null && info.activityInfo != null
                && (info.activityInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
