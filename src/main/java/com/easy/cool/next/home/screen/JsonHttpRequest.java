package com.easy.cool.next.home.screen;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 * An HttpRequest with a JSON body whose answer is a JSON object: the callback gets the parsed
 * object, or an error for a failed request, an HTTP error status or a body that is no JSON object.
 */
class JsonHttpRequest extends HttpRequest {

    interface ResponseCallback {
        void onSuccess(JsonObject object);

        void onFailure(ErrorEvent error);
    }

    JsonHttpRequest(Context context, String url, HttpConstants.HttpMethod method, JSONObject params) {
        super(url, method, params, true);
    }

    void setResponseCallback(final ResponseCallback callback) {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(HttpTask httpTask) {
                if (!isSuccessful()) {
                    callback.onFailure(new ErrorEvent(getStatusCode(), "HTTP " + getStatusCode() + " " + getStatusMessage()));
                    return;
                }
                JsonObject object;
                try {
                    object = new JsonParser().parse(getResponseString()).getAsJsonObject();
                } catch (Exception e) {
                    callback.onFailure(new ErrorEvent(-106, "response is not a JSON object: " + e.getMessage()));
                    return;
                }
                callback.onSuccess(object);
            }

            @Override
            public void onFailure(HttpTask httpTask, ErrorEvent error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Runs the request on the calling thread; the callback is called before this returns.
     */
    void execute() {
        start();
    }
}
