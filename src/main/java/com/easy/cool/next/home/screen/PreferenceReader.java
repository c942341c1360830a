package com.easy.cool.next.home.screen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads a value of an Autopilot topic from the remote config; the fallback when the topic or the
 * value is missing.
 */
public class PreferenceReader {

    public static boolean getBoolean(String topicId, String key, boolean fallback) {
        JsonObject topic = RemoteConfigManager.getInstance().getTopic(topicId);
        JsonElement value = topic.get(key);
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
