/*
 * Fetches remote configuration by posting a JSON body, built from RemoteConfigManager's topics, on
 * a dedicated background thread. The body's JSON "data" object goes to a DownloadCallback, and any
 * problem goes to the same callback as an ErrorEvent. start raises the downloading flag and queues
 * message 1, and the worker thread then runs fetchConfig, which builds the URL and body and
 * executes a JsonHttpRequest. stop lowers the flag and queues message 2, which cancels the stored
 * request on the same thread. notifySuccess and notifyFailure report only if they switch the flag
 * from true to false, so each start produces at most one result and none arrives after stop.
 * Results are posted to the handler captured in start.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

class ConfigDownloader {
    /**
     * True from a successful start until the first notify or stop; compareAndSet makes each of
     * these transitions happen once per run.
     */
    private final AtomicBoolean downloading = new AtomicBoolean(false);
    private Context appContext;
    private Handler workHandler;
    private Handler resultHandler;
    private DownloadCallback callback;
    /**
     * Written by fetchConfig and read when message 2 is handled, both on the worker looper, so
     * cancel sees the latest request.
     */
    private JsonHttpRequest request = null;

    interface DownloadCallback {
        void onSuccess(JsonObject data);

        void onFailure(ErrorEvent error);
    }

    ConfigDownloader(Context context) {
        appContext = context.getApplicationContext();
        // The worker looper runs fetch (1) and cancel (2) messages one at a time in queue order,
        // so a cancel queued after a fetch is handled once that fetch has sent its request.
        HandlerThread handlerThread = new HandlerThread("AutoPolitDownloadThread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        fetchConfig();
                        break;
                    case 2:
                        if (request != null) {
                            request.cancel();
                        }
                        break;
                }
                return false;
            }
        });
    }

    void start(DownloadCallback cb) {
        Logger.info("SafeBox Log:" + System.currentTimeMillis());
        // A call made while a download is running is ignored, including its callback argument, so
        // only the first caller's callback hears the result.
        if (downloading.compareAndSet(false, true)) {
            // The result handler and callback are set before message 1 is sent, so they are in
            // place by the time fetchConfig can notify.
            resultHandler = HandlerUtils.getHandler((Handler) null);
            callback = cb;
            Logger.debug("Prepare to Download ---------------------- >>>>>>>>>>>>>>");
            workHandler.sendMessage(workHandler.obtainMessage(1));
        }
    }

    void stop() {
        // Acts only if a download is running. Because the flag is now false, a later notifySuccess
        // or notifyFailure from the in-flight request finds the compareAndSet failing and drops
        // its result.
        if (downloading.compareAndSet(true, false)) {
            workHandler.sendEmptyMessage(2);
        }
    }

    private void fetchConfig() {
        Logger.info("SafeBox Log:" + System.currentTimeMillis());
        String url = RemoteConfigManager.getInstance().buildGetUrl(appContext);
        Logger.verbose("downloadConfig url:" + url);
        // An empty or null URL ends the run at once with error code 0, and no request is made.
        if (TextUtils.isEmpty(url)) {
            Logger.info("getRemoteDownloadUrl is Empty:" + url);
            notifyFailure(new ErrorEvent(0, "RemoteDownloadUrl is Empty"));
            return;
        }
        JSONObject json = null;
        try {
            //create request params.
            JsonObject requestParams = buildRequestBody();
            // A null body means no topic qualified for capacity or lan_topics, which is also
            // reported with code 0 instead of sending an empty request.
            if (requestParams == null) {
                notifyFailure(new ErrorEvent(0, "No topic to request"));
                return;
            }

            // JsonHttpRequest takes an org.json JSONObject, so the Gson body is reparsed from its
            // text.
            json = new JSONObject(requestParams.toString());
        } catch (Exception e) {
            // Any exception while building or reparsing the body ends the run with code -1. This
            // includes a non-object topic value or a missing topic_type or topic_id in
            // buildRequestBody.
            Logger.info("ConfigMgr.err:" + e.getMessage());
            notifyFailure(new ErrorEvent(-1, "createServerApiRequestJson err:" + e.getMessage()));
            return;
        }

        if (Logger.isDebugEnabled()) {
            Logger.info("DownloadConfig request Json:" + JsonUtils.formatJson(json));
        }

        // The publisher data is read only for the log line that follows.
        AttributionData publisherData = ConfigPrefs.getPublisherData(appContext);
        Logger.info("PrefsUtils.hasInitialized():" + ConfigPrefs.hasInitialized(appContext)
                + " publisherData.isDefault():" + publisherData.isDefault()
                + " PrefsUtils.hasGotDataFromServerCount():" + ConfigPrefs.getServerDataCount(appContext));
        Logger.log("Autopilot-Fetch-Request", "Request - " + url + "\n" + JsonUtils.formatJson(json.toString()));
        // Kept in the field so a later stop message can cancel this request.
        request = new JsonHttpRequest(appContext, url, HttpConstants.HttpMethod.POST, json);
        request.setResponseCallback(new JsonHttpRequest.ResponseCallback() {
            @Override
            public void onSuccess(JsonObject object) {
                Logger.log("Autopilot-Fetch-Response", "Success\n" + JsonUtils.formatJson(object.toString()));
                Logger.verbose("Download task onConnectionSuccess!");
                try {
                    if (Logger.isDebugEnabled()) {
                        Logger.info("Download task bodyJson:" + JsonUtils.formatJson(object));
                    }
                    // Only a response that holds a data object counts toward the server data count
                    // and reaches onSuccess. Any exception in this block is printed and reported as a failure.
                    JsonObject data = object.getAsJsonObject("data");
                    if (data != null) {
                        ConfigPrefs.incrementServerDataCount(appContext);
                        Logger.info("SafeBox Log:" + System.currentTimeMillis());
                        notifySuccess(data);
                    } else {
                        notifyFailure(new ErrorEvent(-1, "Response has no data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(new ErrorEvent(-1, "Response handling err:" + e.getMessage()));
                }
            }

            @Override
            public void onFailure(ErrorEvent error) {
                Logger.log("Autopilot-Fetch-Response", "Failed - " + error);
                // Transport failures are passed on unchanged, subject to the same one-shot flag
                // check.
                notifyFailure(error);
            }
        });
        request.execute();
    }

    /**
     * Sorts each topic entry into language topics or capacity topics and maps topic ids to case
     * ids. On a non-install day every non-language topic goes into capacity. On the install day a
     * topic joins capacity only if its topic_type is "one_time" or it has no case_id. For example,
     * on the install day a topic with type "normal" and case_id 5 stays out of capacity, but its
     * topic_id still maps to 5 in scene.
     */
    private JsonObject buildRequestBody() {
        JsonArray capacityTopicKeys = new JsonArray();
        JsonObject sceneMap = new JsonObject();
        JsonArray lanTopicsList = new JsonArray();
        JsonObject topicsMap = RemoteConfigManager.getInstance().getTopics();
        if (topicsMap != null) {
            boolean oneDayUser = ConfigPrefs.isInstallDay(appContext);
            for (Map.Entry<String, JsonElement> entry : topicsMap.entrySet()) {
                String entryKey = entry.getKey();
                JsonObject lock = entry.getValue().getAsJsonObject();

                // A key counts as a language topic only while language support is enabled;
                // otherwise it falls through to the capacity rules.
                if (RemoteConfigManager.getInstance().isSupportLanguagesEnabled() && RemoteConfigManager.getInstance().isSpLanTopic(entryKey)) {
                    lanTopicsList.add(entryKey);
                } else {
                    boolean oneTimeType = TextUtils.equals("one_time", lock.get("topic_type").getAsString());
                    if (!oneDayUser) {
                        capacityTopicKeys.add(entryKey);
                    } else if (oneTimeType || !lock.has("case_id")) {
                        capacityTopicKeys.add(entryKey);
                    }
                }

                // map the topic id to its case id in the scene object
                if (lock.has("case_id")) {
                    String topicId = lock.get("topic_id").getAsString();
                    sceneMap.add(topicId, lock.get("case_id"));
                }
            }
        }

        JsonObject requestParams = null;
        // A body is built only when capacity or lan_topics has an entry; scene entries alone give
        // a null result.
        if (capacityTopicKeys.size() > 0 || lanTopicsList.size() > 0) {
            requestParams = JsonUtils.createBaseJson(appContext);
            requestParams.addProperty("json_id", RemoteConfigManager.getInstance().getJsonId());
            requestParams.addProperty("is_install_day", ConfigPrefs.isInstallDay(appContext));
            requestParams.addProperty("ap_segment", ConfigPrefs.getSegment(appContext));
            if (capacityTopicKeys.size() > 0) {
                requestParams.add("capacity", capacityTopicKeys);
            }
            // Scene is always sent, possibly as an empty object, while the two arrays are added
            // only when non-empty.
            requestParams.add("scene", sceneMap);
            if (lanTopicsList.size() > 0) {
                requestParams.add("lan_topics", lanTopicsList);
            }
        }
        return requestParams;
    }

    private void notifyFailure(final ErrorEvent error) {
        // Only the first caller to switch the flag off posts a result, so a success and a failure
        // can never both be delivered. The callback then runs on the result handler's thread, and
        // a null callback is skipped.
        if (downloading.compareAndSet(true, false)) {
            resultHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        }
    }

    private void notifySuccess(final JsonObject json) {
        if (downloading.compareAndSet(true, false)) {
            resultHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(json);
                    }
                }
            });
        }
    }
}
