package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps as component keys: all of them, those not hidden from the desktop, and the
 * most used ones (most launched first, then the rest in drawer order).
 */
public class AppCatalog {

    private final LauncherModel model;

    public AppCatalog(LauncherModel model) {
        this.model = model;
    }

    public List<ComponentKey> getAllApps() {
        List<ComponentKey> keys = new ArrayList<>();
        for (AppInfo app : model.getApps()) {
            if (app.componentName != null) {
                keys.add(new ComponentKey(app.componentName, app.user));
            }
        }
        return keys;
    }

    public List<ComponentKey> getVisibleApps() {
        List<String> hidden = HideAppsPrefs.getHiddenComponents();
        List<ComponentKey> keys = new ArrayList<>();
        for (ComponentKey key : getAllApps()) {
            if (!hidden.contains(key.component.flattenToString())) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Visible apps, most launched first; with gameFirst, games come before the other apps.
     */
    public List<ComponentKey> getMostlyUsedApps(boolean gameFirst) {
        List<ComponentKey> visible = getVisibleApps();
        List<ComponentKey> ranked = new ArrayList<>();
        for (ComponentKey key : PredictedAppsManager.getInstance().getItems()) {
            if (visible.contains(key)) {
                ranked.add(key);
            }
        }
        for (ComponentKey key : visible) {
            if (!ranked.contains(key)) {
                ranked.add(key);
            }
        }
        if (!gameFirst) {
            return ranked;
        }
        List<ComponentKey> games = new ArrayList<>();
        List<ComponentKey> others = new ArrayList<>();
        for (ComponentKey key : ranked) {
            (isGame(key) ? games : others).add(key);
        }
        games.addAll(others);
        return games;
    }

    private static boolean isGame(ComponentKey key) {
        Context context = HomeApplication.getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(key.component.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && info.category == ApplicationInfo.CATEGORY_GAME;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
