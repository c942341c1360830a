package com.easy.cool.next.home.screen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Finds the files a topic names: each variation whose value is an object with a "url" is a
 * resource ("type" 1 is fetched from the url, 2 ships in the app's assets; "checksum" optional).
 */
class ResourceParser {

    interface ResourceCallback {
        /**
         * Returns true to stop at this resource.
         */
        boolean onResource(Resource resource);
    }

    static void parse(JsonObject topic, ResourceCallback callback) {
        JsonElement variations = topic == null ? null : topic.get("variations");
        if (variations == null || !variations.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : variations.getAsJsonObject().entrySet()) {
            if (!entry.getValue().isJsonObject()) {
                continue;
            }
            JsonObject value = entry.getValue().getAsJsonObject();
            if (!value.has("url")) {
                continue;
            }
            int type = value.has("type") ? value.get("type").getAsInt() : 1;
            String checksum = value.has("checksum") ? value.get("checksum").getAsString() : "";
            if (callback.onResource(new Resource(type, value.get("url").getAsString(), checksum))) {
                return;
            }
        }
    }
}
