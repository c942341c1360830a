/*
 * Loads a config map from an app asset once, on first use, then each getter reads one string at a
 * three-level path, libCommons, a section, then a key, through ConfigPathResolver.
 */
package com.easy.cool.next.home.screen;

import java.util.Map;

public class ServerConfig {
    /**
     * volatile so a thread passing the unsynchronized null check sees a fully assigned map from
     * the double-checked load.
     */
    private static volatile Map<String, ?> cache;

    private static Map<String, ?> loadConfig() {
        // Double-checked locking: the lock is taken only until the first load finishes, and the
        // inner check stops two racing threads from both loading.
        if (cache == null) {
            synchronized (ServerConfig.class) {
                if (cache == null) {
                    long startTime = System.currentTimeMillis();
                    cache = AssetConfigLoader.load(HomeApplication.getAppContext().getAssets(), "9d4b749d32898add");
                    // Logs how many milliseconds the asset load took.
                    Logger.info("LibStorageUtils", "" + (System.currentTimeMillis() - startTime));
                }
            }
        }
        return cache;
    }

    public static String getPlistServerSigKey() {
        // Unlike the other getters this adds a "remoteconfig_" prefix; a null from the resolver
        // yields "remoteconfig_null" through string concatenation.
        return "remoteconfig_" + ConfigPathResolver.getString(loadConfig(), "libCommons", "RemoteConfig", "PlistServerSigKey");
    }


    public static String getPlistServerHashKey() {
        return ConfigPathResolver.getString(loadConfig(), "libCommons", "RemoteConfig", "PlistServerHashKey");
    }

    public static String getPlistServerEncryptionKey() {
        return ConfigPathResolver.getString(loadConfig(), "libCommons", "RemoteConfig", "PlistServerEncryptionKey");
    }

    public static String getPlistServerEncryptionKeyVersion() {
        return ConfigPathResolver.getString(loadConfig(), "libCommons", "RemoteConfig", "PlistServerEncryptionKeyVersion");
    }

    public static String getIpLocationServerUrl() {
        return ConfigPathResolver.getString(loadConfig(), "libCommons", "LocationManager", "IPLocationServerURL");
    }

    public static String getIpLocationKey() {
        return ConfigPathResolver.getString(loadConfig(), "libCommons", "LocationManager", "IPLocationKey");
    }

    public static String getIpLocaleServerUrl() {
        return ConfigPathResolver.getString(loadConfig(), "libCommons", "IPLocaleManager", "IPLocaleServerURL");
    }

    public static String getIpLocaleKey() {
        return ConfigPathResolver.getString(loadConfig(), "libCommons", "IPLocaleManager", "IPLocaleKey");
    }
}
