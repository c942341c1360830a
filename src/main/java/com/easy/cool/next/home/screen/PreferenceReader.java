package com.easy.cool.next.home.screen;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads a value of an Autopilot topic from the remote config; the fallback when the topic or the
 * value is missing.
 */
public class PreferenceReader {

    /**
     * The asset holding the topics and their default values.
     */
    static final String CONFIG_FILE = "autopilot.json";

    private static boolean initialized;

    /**
     * Loads the asset config merged with the last fetched one.
     */
    public static void init(Context context) {
        RemoteConfigManager.getInstance().initialize(context, CONFIG_FILE);
        initialized = true;
    }

    /**
     * Sets an audience property the config file declares; it goes with the next fetch.
     */
    public static void put(String key, String value) {
        RemoteConfigManager.getInstance().setStringProperty(key, value);
    }

    /**
     * Each session fetches the config once the network is there; nothing before init.
     */
    public static void onSessionStart() {
        if (!initialized) {
            return;
        }
        RemoteConfigManager.getInstance().checkNetworkAndFetch();
    }

    public static boolean getBoolean(String topicId, String key, boolean fallback) {
        JsonObject topic = RemoteConfigManager.getInstance().getTopic(topicId);
        JsonElement variations = topic.get("variations");
        JsonElement value = variations != null && variations.isJsonObject() ? variations.getAsJsonObject().get(key) : null;
        if (value == null || !value.isJsonPrimitive()) {
            return fallback;
        }
        try {
            return value.getAsBoolean();
        } catch (Exception e) {
            return fallback;
        }
    }
}
