package com.easy.cool.next.home.screen.notificationcleaner.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification cleaner's data: the blocked notifications the listener service took from the
 * status bar (table "notifications": package_name, title, text, post_time), the apps left out of
 * the cleaning (the unblock list), the cleaner switch and the time of the last "blocked" toast.
 * The listener service and the screens reach it through the three URIs and ContentResolver.call.
 */
public class NotificationCleanerProvider extends ContentProvider {

    private static final String PREF_FILE = "notification_cleaner";
    private static final String PREF_KEY_ENABLED = "PREF_KEY_NOTIFICATION_CLEANER_ENABLED";
    private static final String PREF_KEY_UNBLOCKED_APPS = "PREF_KEY_UNBLOCKED_APP_LIST";
    private static final String PREF_KEY_LAST_TOAST_TIME = "PREF_KEY_LAST_MAKING_TOAST_TIME";

    public static final String TABLE_NOTIFICATIONS = "notifications";

    public static final String METHOD_GET_UNBLOCKED_APP_LIST = "METHOD_GET_UNBLOCKED_APP_LIST";
    public static final String METHOD_ADD_APP_TO_UNBLOCK_LIST = "METHOD_ADD_APP_TO_UNBLOCK_LIST";
    public static final String METHOD_REMOVE_APP_FROM_UNBLOCK_LIST = "METHOD_REMOVE_APP_FROM_UNBLOCK_LIST";
    public static final String METHOD_GET_LAST_MAKING_TOAST_TIME = "METHOD_GET_LAST_MAKING_TOAST_TIME";
    public static final String METHOD_SET_LAST_MAKING_TOAST_TIME = "METHOD_SET_LAST_MAKING_TOAST_TIME";

    public static final String EXTRA_APP_PACKAGE_NAME = "EXTRA_APP_PACKAGE_NAME";
    public static final String EXTRA_APP_PACKAGE_NAME_LIST = "EXTRA_APP_PACKAGE_NAME_LIST";
    public static final String EXTRA_KEY_TIME_MILLIS = "EXTRA_KEY_TIME_MILLIS";

    private DatabaseHelper databaseHelper;

    private static PreferenceStore prefs() {
        return PreferenceStore.getNamed(HomeApplication.getAppContext(), PREF_FILE);
    }

    private static String getAuthority(Context context) {
        return context.getPackageName() + ".notification_cleaner";
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + getAuthority(context));
    }

    public static Uri getNotificationsUri(Context context) {
        return Uri.withAppendedPath(getContentUri(context), TABLE_NOTIFICATIONS);
    }

    public static Uri getToastTimeUri(Context context) {
        return Uri.withAppendedPath(getContentUri(context), "toast_time");
    }

    public static Uri getConfigUri(Context context) {
        return Uri.withAppendedPath(getContentUri(context), "config");
    }

    public static boolean isEnabled() {
        return prefs().getBoolean(PREF_KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        prefs().putBoolean(PREF_KEY_ENABLED, enabled);
        Context context = HomeApplication.getAppContext();
        context.getContentResolver().notifyChange(getConfigUri(context), null);
    }

    /**
     * Every app is cleaned unless the user took it off through the settings list.
     */
    public static boolean isPackageBlocked(String packageName) {
        return !TextUtils.isEmpty(packageName) && !getUnblockedApps().contains(packageName);
    }

    private static List<String> getUnblockedApps() {
        return prefs().getStringList(PREF_KEY_UNBLOCKED_APPS);
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        Bundle result = new Bundle();
        String packageName = extras != null ? extras.getString(EXTRA_APP_PACKAGE_NAME) : null;
        switch (method) {
            case METHOD_GET_UNBLOCKED_APP_LIST:
                result.putStringArrayList(EXTRA_APP_PACKAGE_NAME_LIST, new ArrayList<>(getUnblockedApps()));
                return result;
            case METHOD_ADD_APP_TO_UNBLOCK_LIST:
                if (!TextUtils.isEmpty(packageName)) {
                    List<String> apps = getUnblockedApps();
                    if (!apps.contains(packageName)) {
                        apps.add(packageName);
                        prefs().putStringList(PREF_KEY_UNBLOCKED_APPS, apps);
                    }
                    context.getContentResolver().notifyChange(getConfigUri(context), null);
                }
                return result;
            case METHOD_REMOVE_APP_FROM_UNBLOCK_LIST:
                if (!TextUtils.isEmpty(packageName)) {
                    List<String> apps = getUnblockedApps();
                    if (apps.remove(packageName)) {
                        prefs().putStringList(PREF_KEY_UNBLOCKED_APPS, apps);
                    }
                    context.getContentResolver().notifyChange(getConfigUri(context), null);
                }
                return result;
            case METHOD_GET_LAST_MAKING_TOAST_TIME:
                result.putLong(EXTRA_KEY_TIME_MILLIS, prefs().getLong(PREF_KEY_LAST_TOAST_TIME, 0));
                return result;
            case METHOD_SET_LAST_MAKING_TOAST_TIME:
                if (extras != null) {
                    prefs().putLong(PREF_KEY_LAST_TOAST_TIME, extras.getLong(EXTRA_KEY_TIME_MILLIS, System.currentTimeMillis()));
                    context.getContentResolver().notifyChange(getToastTimeUri(context), null);
                }
                return result;
        }
        return null;
    }

    private boolean isNotificationsUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return !segments.isEmpty() && TABLE_NOTIFICATIONS.equals(segments.get(0));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isNotificationsUri(uri)) {
            return null;
        }
        Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE_NOTIFICATIONS, projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isNotificationsUri(uri)) {
            return null;
        }
        long id = databaseHelper.getWritableDatabase().insert(TABLE_NOTIFICATIONS, null, values);
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(getNotificationsUri(getContext()), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isNotificationsUri(uri)) {
            return 0;
        }
        int count = databaseHelper.getWritableDatabase().delete(TABLE_NOTIFICATIONS, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!isNotificationsUri(uri)) {
            return 0;
        }
        int count = databaseHelper.getWritableDatabase().update(TABLE_NOTIFICATIONS, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "notification_cleaner.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATIONS + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "package_name TEXT, "
                    + "title TEXT, "
                    + "text TEXT, "
                    + "post_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
