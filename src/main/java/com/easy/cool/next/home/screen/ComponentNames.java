package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.text.TextUtils;

/**
 * Builds the component names that badge counts are keyed by.
 */
public class ComponentNames {

    /** A component of the package; a missing class name leaves the class empty (package only). */
    public static ComponentName create(String packageName, String className) {
        return new ComponentName(packageName, className == null ? "" : className);
    }

    /**
     * A component from its flattened form ("pkg/cls" or "pkg/.cls"); a bare package name gives
     * the package only.
     *
     * @throws IllegalArgumentException when the string names no package
     */
    public static ComponentName create(String flattened) {
        if (TextUtils.isEmpty(flattened)) {
            throw new IllegalArgumentException("empty component");
        }
        ComponentName cn = ComponentName.unflattenFromString(flattened);
        if (cn == null) {
            if (flattened.indexOf('/') >= 0) {
                throw new IllegalArgumentException("bad component: " + flattened);
            }
            cn = create(flattened, null);
        }
        return cn;
    }

    /** The package a notification counts for: its own, else the fallback component's. */
    public static String resolvePackage(String packageName, ComponentName fallback) {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        return fallback == null ? null : fallback.getPackageName();
    }
}
