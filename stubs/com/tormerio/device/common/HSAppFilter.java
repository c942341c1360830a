// Stand-in for the device library's HSAppFilter: decides which apps a memory or usage scan reports.
package com.tormerio.device.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class HSAppFilter {
    private boolean skipSystemApps;

    /**
     * Also leaves out system apps.
     */
    public HSAppFilter excludeSystemApps() {
        skipSystemApps = true;
        return this;
    }

    /**
     * This app itself is never reported; unknown packages are left out.
     */
    public boolean accept(Context context, String packageName) {
        if (packageName == null || packageName.equals(context.getPackageName())) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return !skipSystemApps || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
