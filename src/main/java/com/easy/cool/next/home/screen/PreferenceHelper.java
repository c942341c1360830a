package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * Typed access to one SharedPreferences file. The file is opened with MODE_MULTI_PROCESS, so every
 * lookup through PreferenceStore reloads what another process wrote, and every change is announced
 * on content://&lt;package&gt;.prefs/&lt;file&gt;/&lt;key&gt; (PrefsProvider holds that authority),
 * so a ContentObserver in any process hears of it.
 */
@SuppressWarnings("deprecation")
public class PreferenceHelper {
    private final Context context;
    private final String name;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context, String name) {
        this.context = context;
        this.name = name;
        this.prefs = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static PreferenceHelper getDefault(Context context) {
        return getNamed(context, context.getPackageName() + "_preferences");
    }

    public static PreferenceHelper getNamed(Context context, String name) {
        return new PreferenceHelper(context, name);
    }

    static Uri getUri(Context context, String name, String key) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(context.getPackageName() + ".prefs");
        if (name != null) {
            builder.appendPath(name);
            if (key != null) {
                builder.appendPath(key);
            }
        }
        return builder.build();
    }

    /**
     * Watches one key of one file.
     */
    public static void registerObserver(Context context, ContentObserver observer, String name, String key) {
        context.getContentResolver().registerContentObserver(getUri(context, name, key), false, observer);
    }

    /**
     * Watches every key of every file.
     */
    public static void registerObserver(Context context, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(getUri(context, null, null), true, observer);
    }

    public static void unregisterObserver(Context context, ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public static void removeNamed(Context context, String name) {
        getNamed(context, name).prefs.edit().clear().commit();
        context.getContentResolver().notifyChange(getUri(context, name, null), null);
    }

    private void notifyChange(String key) {
        context.getContentResolver().notifyChange(getUri(context, name, key), null);
    }

    private void save(SharedPreferences.Editor editor, String key, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
        notifyChange(key);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * An editor for several values applied together; no change is announced for them.
     */
    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public boolean removeAndCheck(String key) {
        boolean removed = prefs.edit().remove(key).commit();
        notifyChange(key);
        return removed;
    }

    public void remove(String key) {
        save(prefs.edit().remove(key), key, false);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public long getLongOrDefault(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public float getFloatOrDefault(String key, float defaultValue) {
        return getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        save(prefs.edit().putString(key, value), key, false);
    }

    public void putStringCommit(String key, String value) {
        save(prefs.edit().putString(key, value), key, true);
    }

    public void putInt(String key, int value) {
        save(prefs.edit().putInt(key, value), key, false);
    }

    public void putIntCommit(String key, int value) {
        save(prefs.edit().putInt(key, value), key, true);
    }

    public void putLong(String key, long value) {
        save(prefs.edit().putLong(key, value), key, false);
    }

    public void putLongCommit(String key, long value) {
        save(prefs.edit().putLong(key, value), key, true);
    }

    public void putBoolean(String key, boolean value) {
        save(prefs.edit().putBoolean(key, value), key, false);
    }

    public void putBooleanCommit(String key, boolean value) {
        save(prefs.edit().putBoolean(key, value), key, true);
    }

    public void putFloat(String key, float value) {
        save(prefs.edit().putFloat(key, value), key, false);
    }

    public void putFloatCommit(String key, float value) {
        save(prefs.edit().putFloat(key, value), key, true);
    }
}
