// Stand-in for the device library's AppInfoProvider: lists the installed apps that pass a filter.
package com.tormerio.device.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class AppInfoProvider {
    /**
     * @param appInfoClass HSAppInfo or a subclass with a (String packageName) constructor
     * @param filter null keeps every app except this one
     */
    public static <T extends HSAppInfo> List<T> getInstalledApps(Class<T> appInfoClass, HSAppFilter filter) {
        List<T> apps = new ArrayList<>();
        Context context = application();
        if (filter == null) {
            filter = new HSAppFilter();
        }
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if (filter.accept(context, info.packageName)) {
                try {
                    apps.add(appInfoClass.getConstructor(String.class).newInstance(info.packageName));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(appInfoClass + " needs a (String) constructor", e);
                }
            }
        }
        return apps;
    }

    static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
