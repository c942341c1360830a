package com.easy.cool.next.home.screen;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Picks a topic's case on the device, for topics the app tests without the server. The testsets
 * of a topic map each case id to {"ratio": percent of users, "variations": {...}}; the user's
 * ap_segment (0 to 99) falls into one case by the running sum of the ratios, in the listed order.
 */
class LocalCaseGenerator {

    /**
     * The chosen case as topic fields (case_id and variations), or null when the segment falls
     * past the last case.
     */
    static JsonObject generate(Context context, JsonObject baseInfo, JsonObject testsets) {
        int segment = baseInfo.get("ap_segment").getAsInt();
        int upper = 0;
        for (Map.Entry<String, JsonElement> entry : testsets.entrySet()) {
            JsonObject testset = entry.getValue().getAsJsonObject();
            upper += testset.has("ratio") ? testset.get("ratio").getAsInt() : 0;
            if (segment < upper) {
                JsonObject result = new JsonObject();
                result.addProperty("case_id", entry.getKey());
                if (testset.has("variations")) {
                    result.add("variations", testset.get("variations"));
                }
                return result;
            }
        }
        return null;
    }
}
