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
}
