/*
 * Static front for ad settings held by a swappable ConfigProvider. Each typed getter reads the
 * volatile provider once and falls back to the caller's default, or an empty map, while none is
 * set. Setting a provider registers a callback on it, and whenever the provider fires that
 * callback, refresh reports a changed segment id to AdAnalytics and then notifies the InitCallback
 * listeners. The config, local and remote maps are replaced wholesale by their setters, which
 * ignore null.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {
    /**
     * Volatile so every thread sees the latest provider; each method copies it to a local first,
     * so a concurrent setProvider(null) cannot null it between the check and the call.
     */
    private static volatile ConfigProvider provider;
    /**
     * Guarded by its own monitor; addListener keeps entries unique.
     */
    private static final ArrayList<InitCallback> listeners = new ArrayList<InitCallback>();
    private static Map<String, ?> config = new HashMap<String, Object>();
    private static Map<String, ?>  remoteConfig = new HashMap<String, Object>();
    private static Map<String, ?> localConfig = new HashMap<String, Object>();

    private static void refresh() {
        ConfigProvider current = provider;
        if (current == null) {
            return;
        }
        // 9999 is only the fallback when the provider has no segmentId. Because lastSegmentId
        // starts at 0, the first refresh reports whatever value is read (9999 if absent), and
        // later refreshes report only changes.
        int segmentId = current.getInt(9999, "segmentId");
        if (lastSegmentId != segmentId) {
            lastSegmentId = segmentId;
            AdAnalytics.getInstance().setSegmentId(segmentId+"");
        }
        List<InitCallback> copy = null;
        // Snapshot under the lock and call listeners outside it, so a callback may add or remove
        // listeners without a ConcurrentModificationException and without holding the lock.
        synchronized (listeners) {
            copy = new ArrayList<InitCallback>(listeners);
        }
        for (InitCallback callback : copy) {
            callback.onInit();
        }
    }

    public static float getFloat(float defValue, String... key) {
        ConfigProvider current = provider;
        return current != null ? current.getFloat(defValue, key) : defValue;
    }

    public static int getInt(int defValue, String... key) {
        ConfigProvider current = provider;
        return current != null ? current.getInt(defValue, key) : defValue;
    }

    /**
     * A missing key yields null, not the initial empty string; only a non-String value, whose cast
     * fails, is caught, reported and answered with "".
     */
    public static String getLocalValue(String key){
        String value = "";
        try {
            value = (String) localConfig.get(key);
        }catch (Throwable error){
            try {
                CrashReporter.getInstance().logException(error);
            }catch (Throwable e){
            }
        }
        return value;
    }

    public static String getString(String defValue, String... key) {
        ConfigProvider current = provider;
        // The provider's value is trimmed; the caller's default is returned untrimmed when no
        // provider is set.
        return current != null ? current.getString(defValue, key).trim() : defValue;
    }

    public static Map<String, ?> getConfig() {
        return config;
    }

    public static Map<String, ?> getMap(String... key) {
        ConfigProvider current = provider;
        // With no provider, a new empty map is returned rather than null.
        return current != null ? current.getMap(key) : new HashMap<String, Object>();
    }

    public static void addListener(InitCallback init) {
        synchronized (listeners) {
            if (!listeners.contains(init)) {
                listeners.add(init);
            }
        }
    }

    /**
     * The new provider is stored before its callback is registered; an earlier provider keeps its
     * own callback, which still refreshes against whichever provider is current.
     */
    public static void setProvider(ConfigProvider provider) {
        AdManager.provider = provider;
        if (provider != null) {
            provider.addListener(new InitCallback() {
                @Override
                public void onInit() {
                    notifyRefresh();
                }
            });
        }
    }

    public static void put(String key, Object value) {
        ConfigProvider current = provider;
        if (current != null) {
            current.put(key, value);
        }
    }

    public static void setConfig(Map<String, ?> config) {
        if (config != null) {
            AdManager.config = config;
        }
    }

    public static void setEnabled(boolean enabled) {
        ConfigProvider current = provider;
        if (current != null) {
            current.setEnabled(enabled);
        }
    }

    public static boolean getBoolean(boolean defValue, String... key) {
        ConfigProvider current = provider;
        return current != null ? current.getBoolean(defValue, key) : defValue;
    }

    public static String getAcbads() {
        return getLocalValue("acbads");
    }

    static void notifyRefresh(){
        refresh();
    }

    public static void setLocalConfig(Map<String, ?> localConfig){
        if (localConfig != null){
            AdManager.localConfig = localConfig;
        }
    }

    /**
     * Stores the splash placement's built config as remoteConfig; a null result leaves the
     * previous map in place.
     */
    public static void loadSplashAd() {
        AdRequestFactory currentRequest = AdRequestFactory.forPlacement(HomeApplication.getAppContext(), "splash");
        setRemoteConfig(AdRequestBuilder.buildConfig(HomeApplication.getAppContext(), "splash", Res.Config.splash,
                AdSdkManager.getInstance(), currentRequest));
    }

    public static void removeListener(InitCallback callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }

    /**
     * Segment id last reported to AdAnalytics, read and written only by refresh.
     */
    private static int lastSegmentId = 0;

    public static void setRemoteConfig(Map<String, ?> remoteConfig){
        if (remoteConfig != null){
            AdManager.remoteConfig = remoteConfig;
        }
    }
}
