package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;

import java.util.HashMap;

/**
 * The launcher's icon cache: the icon and label of each activity, per user, loaded once from the
 * package manager and kept until the package changes.
 */
public class IconCallback {
    private static class Entry {
        Bitmap icon;
        CharSequence title;
    }

    private final Context context;
    private final HashMap<ComponentKey, Entry> cache = new HashMap<>();

    private static IconCallback instance;

    public IconCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The cache shared by callers that keep none of their own. */
    public static synchronized IconCallback getInstance(Context context) {
        if (instance == null) {
            instance = new IconCallback(context);
        }
        return instance;
    }

    /** The profile the widget provider belongs to. */
    public UserHandle getUser(LauncherAppWidgetProviderInfo info) {
        return UserHandle.fromUser(info.getProfile());
    }

    public String getLabel(LauncherAppWidgetProviderInfo info) {
        return info.loadLabel(context.getPackageManager());
    }

    /**
     * Fills the app's title and icon from the activity info; with reload set the cached entry is
     * dropped first.
     */
    public synchronized void updateIcon(AppInfo app, LauncherActivityInfo info, boolean reload) {
        ComponentKey key = app.getKey();
        if (reload) {
            cache.remove(key);
        }
        Entry entry = cache.get(key);
        if (entry == null) {
            entry = new Entry();
            entry.title = info.getLabel();
            entry.icon = toBitmap(info.getIcon(0));
            cache.put(key, entry);
        }
        app.title = entry.title;
        app.icon = entry.icon;
    }

    /**
     * Makes sure the app's icon and title are loaded.
     */
    public synchronized void preloadIcon(AppInfo app) {
        Entry entry = getEntry(app.componentName, app.user);
        if (entry != null) {
            app.title = entry.title;
            app.icon = entry.icon;
        }
    }

    /**
     * Draws the icon of a game shortcut from the game's icon.
     */
    public synchronized void load(ShortcutInfo shortcut, String gameId, IconConfig iconConfig) {
        shortcut.icon = GameShortcut.createIcon(context, gameId, iconConfig);
    }

    public synchronized void loadIcon(ShortcutInfo shortcut) {
        ComponentName cn = shortcut.getTargetComponent();
        Entry entry = cn == null ? null : getEntry(cn, shortcut.user);
        if (entry != null) {
            shortcut.icon = entry.icon;
            if (shortcut.title == null) {
                shortcut.title = entry.title;
            }
        }
    }

    /**
     * Loads the component's icon again off the main thread (dropping the cached one when reload
     * is set), then runs the callback on the main thread.
     */
    public void updateIconAsync(final ComponentName component, final UserHandle user, final Runnable callback,
                                final boolean reload) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (IconCallback.this) {
                    if (reload) {
                        cache.remove(new ComponentKey(component, user));
                    }
                    getEntry(component, user);
                }
                ThreadUtils.runOnMainThread(callback);
            }
        });
    }

    public synchronized void removeIcon(ComponentName component, UserHandle user) {
        cache.remove(new ComponentKey(component, user));
    }

    public synchronized Drawable getIcon(AppInfo app) {
        if (app.icon == null) {
            preloadIcon(app);
        }
        return app.icon == null ? null : new BitmapDrawable(context.getResources(), app.icon);
    }

    /**
     * The icon of the package's app, from its application info; null for a package that is not
     * installed.
     */
    public Drawable getIcon(String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The label of the package's app, or the package name when it is not installed. */
    public CharSequence getLabel(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public synchronized CharSequence getLabel(AppInfo app) {
        if (app.title == null) {
            preloadIcon(app);
        }
        return app.title;
    }

    private Entry getEntry(ComponentName component, UserHandle user) {
        ComponentKey key = new ComponentKey(component, user);
        Entry entry = cache.get(key);
        if (entry == null) {
            PackageManager pm = context.getPackageManager();
            try {
                ActivityInfo activityInfo = pm.getActivityInfo(component, 0);
                entry = new Entry();
                entry.title = activityInfo.loadLabel(pm);
                entry.icon = toBitmap(activityInfo.loadIcon(pm));
                cache.put(key, entry);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return entry;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
