package com.easy.cool.next.home.screen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads the fields every remote-config topic has.
 */
class TopicUtils {

    /**
     * The topic's case id, or "" when it has none.
     */
    static String getCaseId(JsonObject topic) {
        JsonElement caseId = topic == null ? null : topic.get("case_id");
        return caseId == null || caseId.isJsonNull() ? "" : caseId.getAsString();
    }

    /**
     * A topic is usable once it holds a case: a case id and a variations object.
     */
    static boolean isValidTopic(JsonObject topic) {
        return topic != null && !getCaseId(topic).isEmpty()
                && topic.has("variations") && topic.get("variations").isJsonObject();
    }
}
