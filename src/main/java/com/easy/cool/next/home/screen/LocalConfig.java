/*
 * Lazily loads the bundled asset "config-local.la" once and answers typed lookups into its "Data"
 * section. Every getter calls ensureLoaded first, then passes its key and fallback unchanged to
 * DataUtils or ConfigPathResolver. ensureLoaded is synchronized and sets loaded only after
 * loadConfig returns, so a loader that throws is retried on the next call, while a null result
 * counts as loaded.
 */
package com.easy.cool.next.home.screen;

import java.util.List;
import java.util.Map;

public class LocalConfig {
    private LocalConfig() {

    }

    private static Map<String, ?> config;
    private static boolean loaded;
    private static final String TAG = LocalConfig.class.getSimpleName();

    public static String getString(String fallback, String... key) {
        ensureLoaded();
        return DataUtils.getString(config, fallback, key);
    }

    public static boolean getBoolean(boolean fallback, String... key) {
        ensureLoaded();
        return DataUtils.getBoolean(config, fallback, key);
    }

    public static int getInt(int fallback, String... key) {
        ensureLoaded();
        return DataUtils.getInt(config, fallback, key);
    }

    public static float getFloat(float fallback, String... key) {
        ensureLoaded();
        return DataUtils.getFloat(config, fallback, key);
    }

    public static <T> List<T> getList(String... key) {
        ensureLoaded();
        return ConfigPathResolver.getList(config, key);
    }

    public static <T> Map<String, T> getMap(String... key) {
        ensureLoaded();
        return ConfigPathResolver.getMap(config, key);
    }

    public static synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        android.os.Trace.beginSection("LocalConfig Init");
        try {
            config = loadConfig();
            loaded = true;
        } finally {
            android.os.Trace.endSection();
        }

    }

    private static Map<String, ?> loadConfig() {
        Map<String, ?> config = readConfigFile();

        // Only the "Data" map is kept; other top-level entries are not reachable through the
        // getters.
        return ConfigPathResolver.getMap(config, "Data");
    }

    private static Map<String, ?> readConfigFile() {
        Logger.i(TAG, "Load local config");
        return AssetConfigLoader.load(HomeApplication.getAppContext().getAssets(), "config-local.la");
    }
}
