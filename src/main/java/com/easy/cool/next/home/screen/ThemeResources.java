package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * A theme package's resources, looked up by name. A missing resource throws
 * Resources.NotFoundException unless the getter takes a fallback.
 */
public class ThemeResources {
    private final Resources resources;
    private final String packageName;

    private ThemeResources(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    /**
     * The installed package's resources; this app's own (the default theme's) when the package is
     * not installed.
     */
    public static ThemeResources create(Context context, String packageName) {
        ThemeResources res = load(context, packageName);
        return res != null ? res : new ThemeResources(context.getResources(), context.getPackageName());
    }

    /**
     * Null when the package is not installed.
     */
    public static ThemeResources load(Context context, String packageName) {
        try {
            return new ThemeResources(
                context.getPackageManager().getResourcesForApplication(packageName), packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 0 when there is no such resource.
     */
    public int getResourceId(String name, String type) {
        return resources.getIdentifier(name, type, packageName);
    }

    private int getExistingId(String name, String type) {
        int id = getResourceId(name, type);
        if (id == 0) {
            throw new Resources.NotFoundException(packageName + ":" + type + "/" + name);
        }
        return id;
    }

    public Drawable getDrawable(String name) {
        return resources.getDrawable(getExistingId(name, "drawable"), null);
    }

    public int getInt(String name) {
        return resources.getInteger(getExistingId(name, "integer"));
    }

    public int getInteger(String name, int fallback) {
        int id = getResourceId(name, "integer");
        return id == 0 ? fallback : resources.getInteger(id);
    }

    public boolean getBoolean(String name, boolean fallback) {
        int id = getResourceId(name, "bool");
        return id == 0 ? fallback : resources.getBoolean(id);
    }
}
