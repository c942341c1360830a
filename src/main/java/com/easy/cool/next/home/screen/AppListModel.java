/*
 * Holds the launcher's app list and the change sets built while syncing with package changes.
 * allApps is the master list, and displayApps gets each addition too, but removals touch only
 * allApps. removedApps and updatedApps collect entries until clear(). Activities come from
 * AppLaunchHelper and are wrapped as AppInfo with icons from IconCallback. They go through addApp,
 * which applies AppFilter unless shouldShowAllApps is true, and ignores a component and user
 * already in allApps.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AppListModel {
    public ArrayList<AppInfo> allApps = new ArrayList(42);
    public ArrayList<AppInfo> displayApps = new ArrayList(42);
    public ArrayList<AppInfo> removedApps = new ArrayList();
    public ArrayList<AppInfo> updatedApps = new ArrayList();
    /**
     * Used to preload, update and remove icons and passed into each new AppInfo.
     */
    private IconCallback iconCache;
    private AppFilter appFilter;

    public AppListModel(IconCallback iconCache, AppFilter appFilter) {
        this.iconCache = iconCache;
        this.appFilter = appFilter;
    }

    /**
     * forceBack bypasses the filter but not the duplicate check, which looks only at allApps by
     * component and user.
     */
    public void addApp(AppInfo app, boolean forceBack) {
        // Unless forceBack is set, the app filter decides whether the component is added
        if ((forceBack || appFilter == null || appFilter.shouldShowApp(app.componentName))
                && !containsApp(allApps, app.componentName, app.user)) {
            allApps.add(app);
            displayApps.add(app);
        }
    }

    /**
     * Whether the desktop carries the all-apps icon (feature 19); on unless the config turns it
     * off.
     */
    public static boolean isEnabled() {
        return LocalConfig.getBoolean(true, "Application", "AllAppsButton", "Enabled");
    }

    /**
     * True for legacy builds or when the AppDrawerAppLongPress config is set (default false).
     * Callers pass it as forceBack, so when it is true the filter is skipped.
     */
    public static boolean shouldShowAllApps() {
        boolean legacy = LauncherApplication.isLegacyVersion();
        boolean longPress = LocalConfig.getBoolean(false,
                new String[]{"Application", "AppDrawerAppLongPress"});
        return legacy || longPress;
    }

    public void addApps(List<AppInfo> apps) {
        boolean showAll = shouldShowAllApps();
        for (AppInfo app : apps) {
            addApp(app, showAll);
        }
    }

    public void clear() {
        allApps.clear();
        displayApps.clear();
        removedApps.clear();
        updatedApps.clear();
    }

    /**
     * With checkThemeBadgeState, flag 16 is set on each new AppInfo exactly when its component key
     * differs from ThemeBadgeState's default.
     */
    public void addActivities(Context context, String packageName, UserHandle user, boolean checkThemeBadgeState) {
        List<LauncherActivityInfo> activities = AppLaunchHelper.getInstance(context).getActivityList(packageName, user);
        boolean showAll = shouldShowAllApps();
        for (LauncherActivityInfo info : activities) {
            AppInfo appInfo = new AppInfo(context, info, user, iconCache);
            if (checkThemeBadgeState) {
                appInfo.setFlag(16,
                        !ThemeBadgeState.getDefault().equals(appInfo.getComponentKey()));
            }
            addApp(appInfo, showAll);
        }
    }

    /**
     * Walks backwards so remove(i) never shifts an element that has not been visited yet. It
     * matches on the intent's component, and displayApps is left unchanged.
     */
    public void removePackage(String packageName, UserHandle user) {
        List<AppInfo> allApps = this.allApps;
        for (int i = allApps.size() - 1; i >= 0; i--) {
            AppInfo info = allApps.get(i);
            ComponentName component = info.intent.getComponent();
            if (info.user.equals(user) && component != null
                    && packageName.equals(component.getPackageName())) {
                removedApps.add(info);
                allApps.remove(i);
            }
        }
    }

    /**
     * Appends to dest without clearing it, preloading the icon of each matching app first.
     */
    public void collectPackages(HashSet<String> packages, UserHandle user,ArrayList<AppInfo> dest) {
        for (AppInfo info : allApps) {
            if (info.user.equals(user)
                    && packages.contains(info.componentName.getPackageName())) {
                iconCache.preloadIcon(info);
                dest.add(info);
            }
        }
    }

    /**
     * Reconciles the package with its current activity list. If activities exist, it drops apps no
     * longer listed, adds new ones, and refreshes icons of existing ones, recording those in
     * updatedApps. If none exist, it removes all the package's apps and their cached icons.
     */
    public void updatePackage(Context context, String packageName, UserHandle user) {
        List<LauncherActivityInfo> matches = AppLaunchHelper.getInstance(context).getActivityList(packageName, user);

        if (matches.size() > 0) {
            // Find disabled activities and remove them from data
            for (int i = allApps.size() - 1; i >= 0; i--) {
                AppInfo info = allApps.get(i);
                ComponentName component = info.intent.getComponent();
                if (component != null && user.equals(info.user) &&
                        packageName.equals(component.getPackageName()) &&
                        !containsComponent(matches, component)) {
                    removedApps.add(info);
                    allApps.remove(i);
                }
            }
            // Find enabled activity and add to data
            boolean showAll = shouldShowAllApps();
            for (LauncherActivityInfo info : matches) {
                // Matches package, class and user through the intent's component.
                AppInfo applicationInfo = findApp(info.getComponentName().getPackageName(), user, info.getComponentName().getClassName());
                if (applicationInfo == null) {
                    // New activities still pass through the filter unless showAll is true.
                    addApp(new AppInfo(context, info, user, iconCache), showAll);
                } else {
                    iconCache.updateIcon(applicationInfo, info, true);
                    updatedApps.add(applicationInfo);
                }
            }
        } else {
            // This branch matches on the componentName field instead of the intent and also evicts
            // each icon from the cache.
            for (int i = allApps.size() - 1; i >= 0; i--) {
                AppInfo applicationInfo = allApps.get(i);
                ComponentName component = applicationInfo.componentName;
                if (user.equals(applicationInfo.user) &&
                        packageName.equals(component.getPackageName())) {
                    removedApps.add(applicationInfo);
                    iconCache.removeIcon(component, user);
                    allApps.remove(i);
                }
            }
        }
    }

    /**
     * Copies the item's pendingItems onto the matching AppInfo in allApps and then in displayApps.
     * It matches first by a non-empty component key, otherwise by appKey, and updates only the
     * first match in each list. Removing and re-adding at the same index puts the same object
     * back, so the order is unchanged.
     */
    public void updateItem(ItemInfo item) {
        boolean modify = false;
        for (int i = 0; i < allApps.size(); i++) {
            AppInfo info = allApps.get(i);
            if (info!=null) {
                String key = info.getComponentKey();
                if (!TextUtils.isEmpty(key)
                        && key.equals(item.getComponentKey())) {
                    allApps.remove(i);
                    info.pendingItems = item.pendingItems;
                    allApps.add(i,info);
                    modify = true;
                    break;
                }
            }
        }
        if (!modify) {
            for (int i = 0; i < allApps.size(); i++) {
                AppInfo info = allApps.get(i);
                if (info!=null && !TextUtils.isEmpty(info.appKey)
                        && info.appKey.equals(item.appKey)) {
                    allApps.remove(i);
                    info.pendingItems = item.pendingItems;
                    allApps.add(i,info);
                    break;
                }
            }
        }
        // Reset so the displayApps search does not depend on whether allApps matched.
        modify = false;
        for (int i = 0; i < displayApps.size(); i++) {
            AppInfo info = displayApps.get(i);
            String key = info.getComponentKey();
            if (!TextUtils.isEmpty(key)
                    && key.equals(item.getComponentKey())) {
                displayApps.remove(i);
                info.pendingItems = item.pendingItems;
                displayApps.add(i,info);
                modify = true;
                break;
            }
        }
        if (!modify) {
            for (int i = 0; i < displayApps.size(); i++) {
                AppInfo info = displayApps.get(i);
                if (info!=null && !TextUtils.isEmpty(info.appKey)
                        && info.appKey.equals(item.appKey)) {
                    displayApps.remove(i);
                    info.pendingItems = item.pendingItems;
                    displayApps.add(i,info);
                    break;
                }
            }
        }
    }

    private static boolean containsComponent(List<LauncherActivityInfo> apps, ComponentName component) {
        for (LauncherActivityInfo info : apps) {
            if (info.getComponentName().equals(component)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when AppLaunchHelper returns at least one activity for the package and user.
     */
    public static boolean hasActivities(Context context, String packageName, UserHandle user) {
        List<LauncherActivityInfo> list = AppLaunchHelper.getInstance(context).getActivityList(packageName, user);
        return (list.size() > 0);
    }

    /**
     * Linear scan on each add, so adding n apps does work proportional to n squared.
     */
    private static boolean containsApp(ArrayList<AppInfo> allApps, ComponentName component, UserHandle user) {
        final int count = allApps.size();
        for (int i = 0; i < count; i++) {
            AppInfo info = allApps.get(i);
            if (info.user.equals(user) && info.componentName.equals(component)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first match or null.
     */
    private AppInfo findApp(String packageName, UserHandle user, String className) {
        Iterator<AppInfo> iter = allApps.iterator();
        while (iter.hasNext()) {
            AppInfo info = iter.next();
            ComponentName component = info.intent.getComponent();
            if (component != null && user.equals(info.user) &&
                    packageName.equals(component.getPackageName()) &&
                    className.equals(component.getClassName())) {
                return info;
            }
        }
        return null;
    }
}
