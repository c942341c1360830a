package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;

import java.util.List;

/**
 * Starts activities and app-details pages in another user profile through LauncherApps.
 */
public class AppLaunchHelper {

    private static AppLaunchHelper instance;

    private final LauncherApps launcherApps;

    private AppLaunchHelper(Context context) {
        launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    public static synchronized AppLaunchHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppLaunchHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Opens the system app-details page of the component's app for the given user.
     */
    public void addShortcut(ComponentName component, UserHandle user) {
        launcherApps.startAppDetailsActivity(component, user.getUser(), null, null);
    }

    /**
     * The launchable activities of the package for the given user; a null package lists every
     * app's.
     */
    public List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        return launcherApps.getActivityList(packageName, user.getUser());
    }

    public void startActivityForProfile(ComponentName component, UserHandle user, Rect sourceBounds, Bundle opts) {
        launcherApps.startMainActivity(component, user.getUser(), sourceBounds, opts);
    }
}
