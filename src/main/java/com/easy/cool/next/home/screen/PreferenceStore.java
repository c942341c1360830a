package com.easy.cool.next.home.screen;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The annotation only tells lint to allow GINGERBREAD-level calls in this class; it does not check
 * the running device's version.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PreferenceStore {
    /**
     * Instances come only from the holder singleton or from getNamed, so prefs is set before any
     * caller can use one.
     */
    private PreferenceStore() {
    }

    /**
     * Rebinds the shared instance to the default preferences of the application context on every
     * call, then returns it.
     */
    public static PreferenceStore getInstance() {
        Context context = HomeApplication.getAppContext();
        initPrefs(context);

        return SingletonHolder.instance;
    }

    /**
     * Returns the same shared instance as getInstance(); the given context replaces the one set by
     * the previous call, for every holder of the instance.
     */
    public static PreferenceStore getInstance(Context context) {
        initPrefs(context);

        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is created on first access to this class under JVM class-init
     * locking, with no explicit lock.
     */
    static class SingletonHolder {
        private static final PreferenceStore instance = new PreferenceStore();
    }

    private static void initPrefs(Context context) {
        // Serializes the reassignment among getInstance callers; the instance methods below read
        // prefs without taking this lock.
        synchronized (SingletonHolder.instance) {
            SingletonHolder.instance.prefs = PreferenceHelper.getDefault(context);
        }
    }

    /**
     * 获得一个命名配置文件的访问属性.
     * @param context 上下文.
     * @param pref 命名配置文件.
     */
    public static PreferenceStore getNamed(Context context, String pref) {
        // Creates a new object on each call, never the singleton, so a named store never shares
        // prefs with the default one.
        PreferenceStore pf = new PreferenceStore();

        pf.prefs = PreferenceHelper.getNamed(context, pref);

        return pf;
    }

    /**
     * A named configuration file of the application context.
     */
    public static PreferenceStore getNamed(String pref) {
        return getNamed(HomeApplication.getAppContext(), pref);
    }


    /**
     * 注册配置变动监听者.
     * @param observer 监听者
     */
    public static void registerObserver(ContentObserver observer,String key, String name) {
        // Always registers against the application context, whatever context other calls used.
        PreferenceHelper.registerObserver(HomeApplication.getAppContext(), observer, key, name);
    }

    /**
     * 注册配置变动监听者.
     * @param observer 监听者
     */
    public static void registerObserver(ContentObserver observer) {
        PreferenceHelper.registerObserver(HomeApplication.getAppContext(), observer);
    }

    public static void unregisterObserver(ContentObserver observer) {
        PreferenceHelper.unregisterObserver(HomeApplication.getAppContext(), observer);
    }


    /**
     * Set by initPrefs or getNamed; every instance method below delegates to it with no null
     * check.
     */
    private PreferenceHelper prefs;

    /**
     * 判断是否存在相应信息.
     * @param key 关键词
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * An editor for several values applied together.
     */
    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /**
     * 移除并即刻生效.
     * @param key String
     * @return boolean
     */
    public boolean removeAndCheck(String key) {
        return prefs.removeAndCheck(key);
    }

    /**
     * 移除字符串.
     * @param key String
     */
    public void remove(String key) {
        prefs.remove(key);
    }

    /**
     * 根据关键词获取整形数据.
     * @param key 关键词
     * @param defaultValue 默认值
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * 根据关键词获取整形数据.
     * @param key 关键词
     * @param defaultValue 默认值
     */
    public int getIntOrDefault(String key, int defaultValue) {
        return prefs.getIntOrDefault(key, defaultValue);
    }

    /**
     * 根据关键词获取字符串数据.
     * @param key 关键词
     * @param defaultValue 默认值
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * 根据关键词获取字符串数据.
     * @param key 关键词
     * @param defaultValue 默认值
     */
    public String getStringOrDefault(String key, String defaultValue) {
        return prefs.getStringOrDefault(key, defaultValue);
    }

    /**
     * 根据关键词获取长整型数据.
     * @param key 关键词
     * @param defaultValue 默认值
     */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * 根据关键词获取长整型数据.
     * @param key 关键词
     * @param defaultValue 默认值
     */
    public long getLongOrDefault(String key, long defaultValue) {
        return prefs.getLongOrDefault(key, defaultValue);
    }

    /**
     * 根据关键词获取浮点数据.
     * @param key 关键词
     * @param defaultValue 默认值
     */
    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * 根据关键词获取浮点数据.
     * @param key 关键词
     * @param defaultValue 默认值
     * @return float
     */
    public float getFloatOrDefault(String key, float defaultValue) {
        return prefs.getFloatOrDefault(key, defaultValue);
    }

    /**
     * 根据关键词获取布尔型数据.
     * @param key 关键词
     * @param defaultValue 默认值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * 根据关键词获取布尔型数据.
     * @param key 关键词
     * @param defaultValue 默认值
     * @return boolean
     */
    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs.getBooleanOrDefault(key, defaultValue);
    }

    /**
     * 存放字符串.
     * @param key 关键词
     * @param value 具体值
     */
    public void putString(String key, String value) {
        prefs.putString(key, value);
    }

    /**
     * 同步储存字符串.
     * @param key 关键词
     * @param value 具体值
     */
    public void putStringCommit(String key, String value) {
        prefs.putStringCommit(key, value);
    }

    /**
     * 存放整型数据.
     * @param key 关键词
     * @param value 具体值
     */
    public void putInt(String key, int value) {
        prefs.putInt(key, value);
    }

    /**
     * 同步储存整形数据.
     * @param key 关键词
     * @param value 具体值
     */
    public void putIntCommit(String key, int value) {
        prefs.putIntCommit(key, value);
    }

    /**
     * 存放长整型数据.
     * @param key 关键词
     * @param value 具体值
     */
    public void putLong(String key, long value) {
        prefs.putLong(key, value);
    }

    /**
     * 同步储存长整形数据.
     * @param key 关键词
     * @param value 具体值
     */
    public void putLongCommit(String key, long value) {
        prefs.putLongCommit(key, value);
    }

    /**
     * 存放布尔型数据.
     * @param key 关键词
     * @param value 具体值
     */
    public void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    /**
     * 同步储存布尔型数据.
     * @param key 关键词
     * @param value 具体值
     */
    public void putBooleanCommit(String key, boolean value) {
        prefs.putBooleanCommit(key, value);
    }

    /**
     * 存放浮点型数据.
     * @param key 关键词
     * @param value 具体值
     */
    public void putFloat(String key, float value) {
        prefs.putFloat(key, value);
    }

    /**
     * 同步储存浮点型数据.
     * @param key 关键词
     * @param value 具体值
     */
    public void putFloatCommit(String key, float value) {
        prefs.putFloatCommit(key, value);
    }

    /**
     * Runs the action only while the count stored under key is below limit, and counts the run.
     * @return whether the action ran
     */
    public boolean runWithLimit(Runnable action, String key, int limit) {
        int count = getInt(key, 0);
        if (count >= limit) {
            return false;
        }
        putInt(key, count + 1);
        action.run();
        return true;
    }

    /**
     * Runs the action the first time it is asked for under key, never again. The key then holds
     * true (callers read it with getBoolean to tell whether the action ran).
     */
    public void runOnce(Runnable action, String key) {
        if (getBoolean(key, false)) {
            return;
        }
        putBoolean(key, true);
        action.run();
    }

    /**
     * Adds one to the integer under key and returns the new value.
     */
    public int increment(String key) {
        int value = getInt(key, 0) + 1;
        putInt(key, value);
        return value;
    }

    /**
     * A string map stored as a JSON object; null when nothing is stored or it does not parse.
     */
    public Map<String, String> getMap(String key) {
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, object.getString(k));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores the map as a JSON object; a null map removes the key.
     */
    public void putMap(String key, Map<String, String> map) {
        if (map == null) {
            remove(key);
        } else {
            putString(key, new JSONObject(map).toString());
        }
    }

    /**
     * A string list stored as a JSON array; empty when nothing is stored.
     */
    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    public void putStringList(String key, List<String> list) {
        putString(key, new JSONArray(list).toString());
    }

    /**
     * Adds the value to the string set stored under key, once.
     */
    public void addToSet(String key, String value) {
        List<String> set = getStringList(key);
        if (!set.contains(value)) {
            set.add(value);
            putStringList(key, set);
        }
    }

    /**
     * Removes the value from the string set stored under key.
     */
    public void removeFromSet(String key, String value) {
        List<String> set = getStringList(key);
        if (set.remove(value)) {
            putStringList(key, set);
        }
    }

    /**
     * 删除一个命名的配置文件.
     * @param context 上下文
     * @param pref 配置文件名
     */
    public static void removeNamed(Context context, String pref) {
        // Static, so it acts on the named file directly and does not change any PreferenceStore
        // already returned by getNamed.
        PreferenceHelper.removeNamed(context, pref);
    }
}
