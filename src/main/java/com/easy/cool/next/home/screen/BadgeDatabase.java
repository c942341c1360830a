package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The stored badges: the unread count of each app component and the badge of each desktop
 * feature icon. A change is posted on the EventBus ("notification.badge.count.update" for a
 * count, "notification.featrue.badge.changed" for a feature), where the launcher puts it on the
 * icon. An instance tracks the components whose badges the launcher shows and runs the badge
 * providers that feed their counts.
 */
public class BadgeDatabase {
    private static final String TAG = "BadgeDatabase";

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, "badges.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE counts (component TEXT PRIMARY KEY, package TEXT, count INTEGER)");
            db.execSQL("CREATE TABLE features (featureId INTEGER PRIMARY KEY, type INTEGER, text TEXT, icon INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Helper helper;

    private final HashSet<ComponentName> tracked = new HashSet<>();

    private final List<BadgeProvider> providers = new ArrayList<>();

    /**
     * Opens the badge database, creating it on first use.
     */
    static void open() {
        db();
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null || helper.context != HomeApplication.getAppContext()) {
            helper = new Helper(HomeApplication.getAppContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Records the app version at which the guide of a feature was shown.
     */
    public static void put(int featureId, int version) {
        PreferenceStore.getInstance().putInt("feature_guide_version_" + featureId, version);
    }

    /**
     * Stores the unread count of a component and posts it.
     */
    public static void setBadgeCount(ComponentName component, int count) {
        if (component == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("component", component.flattenToString());
        values.put("package", component.getPackageName());
        values.put("count", count);
        db().insertWithOnConflict("counts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        postCount(component, count);
    }

    public static int getBadgeCount(ComponentName component) {
        Cursor c = db().query("counts", new String[]{"count"}, "component = ?",
                new String[]{component.flattenToString()}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Whether any component of the package has an unread count. */
    public static boolean hasBadge(String packageName) {
        Cursor c = db().query("counts", new String[]{"count"}, "package = ? AND count > 0",
                new String[]{packageName}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Stores the badge of a desktop feature icon and posts it; a badge of type none clears it.
     */
    public static void setBadge(int featureId, BadgeConfig config) {
        ContentValues values = new ContentValues();
        values.put("featureId", featureId);
        values.put("type", config.type);
        values.put("text", config.getText());
        values.put("icon", config.iconRes);
        db().insertWithOnConflict("features", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        postFeature(featureId, config);
    }

    /**
     * Posts the stored badge of the feature again, so that its icon shows it anew.
     */
    public static void update(int featureId) {
        Cursor c = db().query("features", new String[]{"type", "text", "icon"}, "featureId = ?",
                new String[]{String.valueOf(featureId)}, null, null, null);
        try {
            if (c.moveToFirst()) {
                postFeature(featureId, new BadgeConfig(c.getInt(0), c.getString(1), c.getInt(2)));
            }
        } finally {
            c.close();
        }
    }

    /**
     * Posts every stored badge again.
     */
    public static void refresh() {
        Cursor c = db().query("features", new String[]{"featureId", "type", "text", "icon"},
                null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                postFeature(c.getInt(0), new BadgeConfig(c.getInt(1), c.getString(2), c.getInt(3)));
            }
        } finally {
            c.close();
        }
        c = db().query("counts", new String[]{"component", "count"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                ComponentName cn = ComponentName.unflattenFromString(c.getString(0));
                if (cn != null) {
                    postCount(cn, c.getInt(1));
                }
            }
        } finally {
            c.close();
        }
    }

    private static void postCount(final ComponentName component, final int count) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EventData data = new EventData();
                data.put("key_badge_package_name", component.getPackageName());
                data.put("key_badge_class_name", component.getClassName());
                data.putInt("badge_count", count);
                EventBus.post("notification.badge.count.update", data);
            }
        });
    }

    private static void postFeature(final int featureId, final BadgeConfig config) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EventData data = new EventData();
                data.putInt("badge_feature_type", featureId);
                data.put("badge_info_object", config);
                EventBus.post("notification.featrue.badge.changed", data);
            }
        });
    }

    /** The launcher shows the badges of this component; its provider updates its count. */
    public void register(ComponentName component) {
        tracked.add(component);
        for (BadgeProvider provider : providers) {
            if (provider.isPackageSupported(component)) {
                provider.updateBadgeCount(component);
            }
        }
    }

    public void unregister(ComponentName component) {
        tracked.remove(component);
    }

    /** Posts the stored count of a tracked component. */
    public void refresh(ComponentName component) {
        if (tracked.contains(component)) {
            postCount(component, getBadgeCount(component));
        }
    }

    /**
     * After the apps are bound: starts the badge providers once and posts the stored counts of
     * the tracked components.
     */
    public void load(Context context) {
        if (providers.isEmpty()) {
            providers.add(new CommonBadgeProvider());
            if (FeatureFlags2.NOTIFICATION_LISTENER_SUPPORTED) {
                providers.add(new NotificationBadgeProvider());
            }
            for (BadgeProvider provider : providers) {
                provider.onStart();
            }
        }
        for (ComponentName component : new HashSet<>(tracked)) {
            refresh(component);
        }
    }

    public void close() {
        for (BadgeProvider provider : providers) {
            provider.unregister();
        }
        providers.clear();
        tracked.clear();
    }
}
