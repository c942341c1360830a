package com.easy.cool.next.home.screen;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An HttpTask whose parameters come as a JSON object: sent as request parameters, or as a JSON
 * body when jsonBody is set.
 */
public class HttpRequest extends HttpTask {

    public HttpRequest(String url, HttpConstants.HttpMethod method, JSONObject params) {
        this(url, method, params, false);
    }

    public HttpRequest(String url, HttpConstants.HttpMethod method, JSONObject params, boolean jsonBody) {
        super(url, method);
        if (params == null) {
            return;
        }
        if (jsonBody) {
            setHeader("Content-Type", "application/json");
            setBody(params.toString());
        } else {
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, params.optString(key));
            }
            setParams(values);
        }
    }
}
