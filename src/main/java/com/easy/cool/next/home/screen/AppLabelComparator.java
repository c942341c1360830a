/*
 * Orders widget providers and resolved activities: items of the current user come before those of
 * other profiles, and otherwise by trimmed, locale-aware label. Each compare builds a
 * component-plus-user key for both arguments and takes labels from a cache keyed by it. A missing
 * label is loaded and trimmed once. Cached labels stay until clearCache is called.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

public class AppLabelComparator implements Comparator<Object> {
    /**
     * Filled lazily during compare, and keyed by component and user, so one component under two
     * profiles keeps separate entries.
     */
    private final HashMap<ComponentKey, String> labelCache;
    private final Collator collator;
    private final UserHandle userHandle;
    private final IconCallback iconCache;
    private final PackageManager packageManager;

    public AppLabelComparator(Context context) {
        iconCache = IconCallback.getInstance(context);
        packageManager = context.getPackageManager();
        labelCache = new HashMap<>();
        collator = Collator.getInstance();
        userHandle = UserHandle.myUserHandle();
    }

    /**
     * Drops cached labels so the next compare loads them again.
     */
    public void clearCache() {
        labelCache.clear();
    }

    @Override
    public final int compare(Object a, Object b) {
        ComponentKey aKey = toKey(a);
        ComponentKey bKey = toKey(b);
        boolean isMyProfileA = userHandle.equals(aKey.user);
        boolean isMyProfileB = userHandle.equals(bKey.user);
        // If only one is not from my profile, put the one from myprofile first
        if (!isMyProfileA && isMyProfileB) {
            return 1;
        } else if (isMyProfileA && !isMyProfileB) {
            return -1;
        }
        // If both/neither is from my profile, order by title
        String aLabel = labelCache.get(aKey);
        String bLabel = labelCache.get(bKey);
        if (aLabel == null) {
            aLabel = getLabel(a);
            labelCache.put(aKey, aLabel);
        }
        if (bLabel == null) {
            bLabel = getLabel(b);
            labelCache.put(bKey, bLabel);
        }
        return collator.compare(aLabel, bLabel);
    }

    private ComponentKey toKey(Object o) {
        if (o instanceof LauncherAppWidgetProviderInfo) {
            LauncherAppWidgetProviderInfo a = (LauncherAppWidgetProviderInfo) o;
            return new ComponentKey(a.provider, iconCache.getUser(a));
        }
        // Anything that is not a widget provider info is cast to ResolveInfo, so other types throw
        // here; resolved activities always get the current user.
        ResolveInfo r = (ResolveInfo) o;
        ComponentName cn = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
        return new ComponentKey(cn, UserHandle.myUserHandle());
    }

    private String getLabel(Object o) {
        if (o instanceof LauncherAppWidgetProviderInfo) {
            LauncherAppWidgetProviderInfo a = (LauncherAppWidgetProviderInfo) o;
            return DefaultHomeChecker.trimLabel((CharSequence) iconCache.getLabel(a));
        }
        ResolveInfo r = (ResolveInfo) o;
        return DefaultHomeChecker.trimLabel(r.loadLabel(packageManager));
    }
}
