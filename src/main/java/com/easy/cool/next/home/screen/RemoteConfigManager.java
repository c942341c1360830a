/*
 * A process-wide singleton that keeps an experiment configuration as Gson JSON. initialize loads a
 * bundled default config from the app's assets and restores the last saved config from the files
 * directory. It merges the two when the app version changes, and later merges topics fetched by
 * ConfigDownloader into that config. The live config sits in the volatile currentConfig. Writers
 * take a deep copy under lock, edit the copy and swap the reference, and saveConfigAsync then
 * writes the file from MainHandler. Fetch outcomes go out as package-restricted broadcasts listing
 * topic names. Most methods dereference context, defaultConfig or configDownloader, so initialize
 * must run first with a non-empty file name.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.vallara.autopilot.core.resource.Resource;

/**
 * The only instance is created by InstanceHolder. Fields other than the property maps and the lock
 * stay unset until initialize succeeds.
 */
public class RemoteConfigManager {
    private final long initTime = 0;
    private Context context;
    /**
     * Loaded lazily from ConfigPrefs by getCachedConfig and replaced by updateFromRemote. Its keys
     * are earlier case ids and its values are the ids that replaced them, as recorded by
     * mergeCaseId.
     */
    private JsonObject cachedConfig = null;
    private ConfigDownloader configDownloader;
    private JsonObject defaultConfig;
    private String configFileName;
    /**
     * Set to true by sendFetchFinishedBroadcast on both success and failure, and reset to false by
     * cancelFetch.
     */
    private boolean fetchFinished;
    /**
     * While this is null, getUserId reads the id stored in ConfigPrefs instead.
     */
    private String cachedUserId;
    /**
     * Assigned by initialize to autopilot/last_config.json under the files directory;
     * saveConfigAsync writes currentConfig to this path.
     */
    private String lastConfigPath = "";
    /**
     * Parsed lazily from defaultConfig on the first isAppEvent call and then reused, even when the
     * parsed set is empty.
     */
    private Set<String> appEvents;
    private Set<String> otherAppEvents;
    /**
     * Unmodifiable set of the "topic_id" values of default topics flagged is_sp_lan. It is built
     * once in initialize.
     */
    private Set<String> spLanTopicIds;
    /**
     * Makes checkNetworkAndFetch schedule the 30-second delayed fetch at most once; later online
     * calls post an immediate refresh instead.
     */
    private boolean retryScheduled;
    private boolean supportLanguages = false;

    /**
     * Guards the copy-modify-swap sequence in upgradeFromAsset, upgradeBasicInfo and
     * updateFromRemote so that two writers cannot overwrite each other's copy. Readers use the
     * volatile field without taking it.
     */
    private final Object lock = new Object();
    /**
     * Filled by buildCustomProperties as field name to an object of allowed name-to-key pairs.
     * setStringProperty checks values against it.
     */
    private final JsonObject stringProperties = new JsonObject();
    /**
     * Keys inside each field's object are doubles turned into strings, such as "3.0", so they
     * match String.valueOf(double) in setNumberProperty.
     */
    private final JsonObject numberProperties = new JsonObject();
    /**
     * Each boolean field maps to an empty object, so its presence alone marks the key as known.
     */
    private final JsonObject booleanProperties = new JsonObject();
    /**
     * Registered by checkNetworkAndFetch only when the first session starts offline. On the first
     * connectivity change that finds a network, still in session 1, it unregisters itself and
     * starts a fetch, so the retry happens once.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("broadcastReceiver--------->:" + intent.getAction());
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (SessionTracker.getInstance().getSessionId() == 1 && NetUtils.isNetworkAvailable(context)) {
                        try {
                            // unregisterReceiver throws IllegalArgumentException when the receiver
                            // is no longer registered; catching it keeps a repeated broadcast from
                            // crashing the callback.
                            context.unregisterReceiver(connectivityReceiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        refreshRemoteConfig();
                    }
                    break;
            }
        }
    };

    // 修改当前config 在配置文件中，保存在 last_config（来缓存
    private volatile JsonObject currentConfig = new JsonObject();

    /**
     * Private so that getInstance is the only way to reach the manager.
     */
    private RemoteConfigManager() {
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE when InstanceHolder is first initialized, which
     * happens on the first call and is thread-safe.
     */
    public static RemoteConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Appends the endpoint name to the base URL. In a release build, for example, this gives the
     * server host followed by "/autopilot/v4/get".
     */
    String buildGetUrl(Context context) {
        return buildBaseUrl(context) + "get";
    }

    String buildSubmitUrl(Context context) {
        return buildBaseUrl(context) + "submit";
    }



    /**
     * Debuggable builds use a test API. The dev console is used when the config file is the
     * autotest one. Otherwise the console_url from currentConfig is used when present, with
     * "/api/v3/test/" appended, and the default console when it is absent. Release builds take the
     * host from ServerHost.
     */
    private String buildBaseUrl(Context context) {
        String baseUrl;
        if (DebugChecker.isDebuggable(context)) {
            if(TextUtils.equals(configFileName,"dev_console_autotest.json")){
                baseUrl="https://dev-ap-console.vallara.net/api/v3/test/";
            } else {
                baseUrl = "https://ap-console.vallara.net/api/v3/test/";
                // console_url only reaches currentConfig through upgradeFromAsset, which copies it
                // in debuggable builds.
                if (currentConfig.has("console_url")) {
                    JsonElement cmsUrl = currentConfig.get("console_url");
                    baseUrl = cmsUrl.getAsString() + "/api/v3/test/";
                }
            }
        } else {
            baseUrl = ServerHost.getBaseHost() + "/autopilot/v4/";
        }
        return baseUrl;
    }

    /**
     * Runs its body at most once: it stops once context is set, and it is skipped for an empty
     * name. The default config is loaded, and the saved config is read or replaced by an asset
     * upgrade. The property maps and language data are then built from the resulting config.
     */
    public void initialize(Context context, String autoPilotJsonName) {
        Logger.logDebug("SafeBox Log RemoteConfig initialize :" + System.currentTimeMillis());
        if (this.context == null && !TextUtils.isEmpty(autoPilotJsonName)) {
            this.context = context;
            configFileName = autoPilotJsonName;
            configDownloader = new ConfigDownloader(context);
            defaultConfig = JsonUtils.loadJsonFile(context, configFileName);
            File last_config_dir = new File(context.getFilesDir() + "/autopilot");
            if (!last_config_dir.exists()) {
                // Creates the autopilot directory so that later writes to last_config.json have a
                // parent directory.
                last_config_dir.mkdirs();
            }

            lastConfigPath = context.getFilesDir() + "/autopilot/last_config.json";
            // currentConfig has to be loaded before the upgrade below, because upgradeFromAsset
            // and upgradeBasicInfo start from a deep copy of it.
            currentConfig = AppUtils.getOrDefault(JsonUtils.readJsonFile(lastConfigPath), new JsonObject());

            // A full asset upgrade runs when no saved file exists, as on a first install, or when
            // the stored config version differs from the app's version code. For example, stored
            // 41 with app 42 upgrades and then stores 42, so the next launch takes the else
            // branch.
            if (!new File(lastConfigPath).exists() || ConfigPrefs.getConfigVersion(context) != AppVersion.getVersionCode(context)) {
                if (!new File(lastConfigPath).exists()) {
                    // Must run before upgradeFromAsset. It writes generated case fields into
                    // defaultConfig's local_life_time topics, and the upgrade then copies those
                    // topics into currentConfig.
                    generateLocalCases(defaultConfig);
                }
                if (Logger.isDebugEnabled()) {
                    Logger.logDebug("ConfigVersion:" + ConfigPrefs.getConfigVersion(context) + " AppVersion:" + AppVersion.getVersionCode(context) + " " + lastConfigPath + " exists:" + new File(lastConfigPath).exists());
                }
                // An upgrade failure is only logged. The version is stored anyway, so the same
                // version will not retry the upgrade on the next launch.
                try {
                    upgradeFromAsset();
                } catch (Exception ex) {
                    Logger.logDebug("do upgrade err :" + ex.getMessage());
                }
                ConfigPrefs.setConfigVersion(context, AppVersion.getVersionCode(context));
            } else {
                // When the version is unchanged, only debuggable builds refresh the identity
                // fields from the asset, and they do so on every launch.
                if (DebugChecker.isDebuggable(context)) {
                    //DEBUG状态每次更新base info
                    try {
                        upgradeBasicInfo();
                    } catch (Exception ex) {
                        Logger.logDebug("do upgradeBasicInfoFromAsset err :" + ex.getMessage());
                    }
                }
            }

            if (Logger.isVerbose()) {
                Logger.logDebug("RemoteConfig.initiated:" + JsonUtils.toJsonString(currentConfig));
            }
            // Has to come after the upgrade, which copies custom_audience_properties from the
            // asset into currentConfig, where this method reads it.
            buildCustomProperties();
            // Language support and the sp_lan topic ids come from the bundled config, not from the
            // saved one.
            supportLanguages = isSupportLanguages(defaultConfig);
            spLanTopicIds = parseSpLanTopicIds(defaultConfig);
            if (DebugChecker.isDebuggable(this.context)) {
                loadTopicResources(context,defaultConfig);
            }
        }
    }

    /**
     * For each default topic, ResourceParser hands over its resources. For type 2 resources the
     * matching asset file is opened through the path from ResourceManager and its checksum is
     * compared with the configured one. The callback returns true after logging a missing file or
     * a checksum mismatch, and false otherwise.
     */
    private void loadTopicResources(final Context context, JsonObject defaultConfig) {

        JsonObject allTopics = defaultConfig.getAsJsonObject("topics");
        if (allTopics != null) {
            for (Map.Entry<String, JsonElement> entry : allTopics.entrySet()) {
                final String topicId = entry.getKey();
                JsonObject topic = entry.getValue().getAsJsonObject();
                ResourceParser.parse(topic, new ResourceParser.ResourceCallback() {
                    @Override
                    public boolean onResource(Resource resource) {
                        if (resource.getType() == 2) {
                            InputStream inputStream = null;
                            String fileName = ResourceManager.getInstance().getAssetPath(resource, topicId);
                            try {
                                inputStream = context.getAssets().open(fileName);
                                String checksum = resource.getChecksum();
                                // With no configured checksum, the successful open is the only
                                // check, so an existing file passes.
                                if(!TextUtils.isEmpty(checksum)){
                                    if(TextUtils.equals(Checksum.compute(inputStream),checksum)){
                                        return false;
                                    }else{
                                        Logger.logError(context,"err : the checksum of file in asserts filder does not match the checksum in config, topicID: "+ topicId+", fileName: "+ fileName);
                                        return true;
                                    }

                                }else{
                                    return false;
                                }
                            } catch (IOException e) {
                                Logger.logError(context,"err :  file is not found in assets folder, topicID: "+ topicId +" fileName: "+ fileName);
                                return true;
                            }finally {
                                // The finally block closes the stream on every return path,
                                // including the checksum returns inside the try; errors from close
                                // are ignored.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
            }
        }

    }

    /**
     * Needs both "local_testsets" and "topics" in the default config. For each local_life_time
     * topic that has testsets under the same topic name, LocalCaseGenerator builds case fields and
     * mergeTopicFields writes them into that default topic in place.
     */
    private void generateLocalCases(JsonObject defaultConfig) {
        Logger.log("Autopilot-localCase", "Start to generate local cases");

        JsonObject allTestsets = defaultConfig.getAsJsonObject("local_testsets");
        JsonObject allTopics = defaultConfig.getAsJsonObject("topics");

        if (allTestsets != null && allTopics != null) {
            // One base JSON carrying the current ap_segment is built and shared by every topic
            // generated in this pass.
            final JsonObject baseInfo = JsonUtils.createBaseJson(context);
            baseInfo.addProperty("ap_segment", ConfigPrefs.getSegment(context));

            for (Map.Entry<String, JsonElement> entry : allTopics.entrySet()) {
                String topicName = entry.getKey();
                JsonObject topic = entry.getValue().getAsJsonObject();
                JsonElement typeElement = topic.get("topic_type");
                if (typeElement != null && TextUtils.equals(typeElement.getAsString(), "local_life_time")) {

                    JsonObject testsets = allTestsets.getAsJsonObject().getAsJsonObject(topicName);
                    // A topic without testsets is logged and skipped, so it keeps its default
                    // fields.
                    if (testsets == null || testsets.isJsonNull()) {
                        Logger.log("Autopilot-localCase", "Local testsets is empty for topic '" + topicName + "'");
                        continue;
                    }
                    JsonObject mergeCases = LocalCaseGenerator.generate(context, baseInfo, testsets);
                    // A null or empty generated result leaves the topic unchanged.
                    if (mergeCases != null && mergeCases.size() > 0) {
                        if (Logger.isEnabled()) {
                            Logger.log("Autopilot-localCase", "Generate local case for topic '" + topicName + "' : \n" + JsonUtils.toJsonString(mergeCases));
                        }
                        mergeTopicFields(topic, mergeCases);
                    }
                }
            }
        }

    }

    /**
     * Reads custom_audience_properties from currentConfig, not from defaultConfig. Each item's
     * content_type picks the target map, and items with any other content_type are ignored.
     * Repeated calls add to the same maps, and an existing field is overwritten.
     */
    private void buildCustomProperties() {
        if (currentConfig.has("custom_audience_properties")) {
            JsonArray customAudinceProperties = currentConfig.getAsJsonArray("custom_audience_properties");
            for (int i = 0; i < customAudinceProperties.size(); i++) {
                JsonObject aItem = customAudinceProperties.get(i).getAsJsonObject();
                JsonArray select_value = aItem.getAsJsonArray("select_value");
                // A missing select_value becomes an empty list. The field is still registered, and
                // because the setters only check non-empty lists, any value is accepted for it.
                select_value = (select_value == null) ? new JsonArray() : select_value;
                if (aItem.get("content_type").getAsString().equals("string")) {
                    JsonObject nameToKeyObject = new JsonObject();
                    for (int j = 0; j < select_value.size(); j++) {
                        JsonObject iselect = select_value.get(j).getAsJsonObject();
                        nameToKeyObject.addProperty(iselect.get("name").getAsString(), iselect.get("key").getAsString());
                    }
                    stringProperties.add(aItem.get("field").getAsString(), nameToKeyObject);
                } else if (aItem.get("content_type").getAsString().equals("number")) {
                    JsonObject nameToKeyObject = new JsonObject();
                    for (int j = 0; j < select_value.size(); j++) {
                        JsonObject iselect = select_value.get(j).getAsJsonObject();
                        try {
                            // The name is stored through the double form, so a name of 3 with key
                            // 7 becomes "3.0" → 7. An entry whose name or key does not parse is
                            // logged and left out, and the other entries are kept.
                            nameToKeyObject.addProperty("" + iselect.get("name").getAsDouble(), iselect.get("key").getAsInt());
                        } catch (Exception e) {
                            Logger.logError(context, "select_value " + iselect.get("name") + "in RemoteJsonConfig custom_audience_properties format is wrong");
                        }
                    }
                    numberProperties.add(aItem.get("field").getAsString(), nameToKeyObject);
                } else if (aItem.get("content_type").getAsString().equals("boolean")) {
                    JsonObject boolObject = new JsonObject();
                    booleanProperties.add(aItem.get("field").getAsString(), boolObject);
                }
            }
        }
    }

    /**
     * When online, it either schedules one delayed fetch or posts an immediate one. When offline,
     * it waits for connectivity in the first session, shows a toast in debuggable builds, and logs
     * the failure.
     */
    void checkNetworkAndFetch() {
        if (Logger.isDebugEnabled()) {
            Logger.logDebug("isNetworkConnected:" + NetUtils.isNetworkAvailable(context));
        }

        if (NetUtils.isNetworkAvailable(context)) {
            try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The delayed path is taken only once, when ConfigPrefs.isFirstLaunch is false. Every
            // later call, and every call where isFirstLaunch is true, posts an immediate refresh.
            if (!ConfigPrefs.isFirstLaunch(context) && !retryScheduled) {
                refreshRemoteConfigDelayed();
                retryScheduled = true;
            } else {
                // new Handler() binds to the calling thread's Looper, so this branch needs a
                // thread that has one. Android throws when a thread without a Looper creates a
                // Handler this way.
                new Handler().post(new Runnable() {
                    public void run() {
                        refreshRemoteConfig();
                    }
                });
            }
        } else {
            // Only session 1 registers the connectivity receiver; later sessions just log the
            // failure.
            if (SessionTracker.getInstance().getSessionId() == 1) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(connectivityReceiver, intentFilter);
            }
            if (DebugChecker.isDebuggable(context)) {
                // The toast is posted to the main looper because this method may run on a thread
                // that cannot show one.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Autopilot config fetch failed, please check network!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            Logger.log("Autopilot-Fetch", "failed - network NOT connected");
        }
    }

    /**
     * Safe to call before initialize, because the downloader null check skips stop. Resetting
     * fetchFinished makes isFetchFinished report false until the next broadcast.
     */
    void cancelFetch() {
        if (configDownloader != null) {
            configDownloader.stop();
        }
        fetchFinished = false;
    }

    /**
     * Reads the live currentConfig. When the topic is found, the returned object is the one held
     * inside the config, not a copy.
     */
    JsonObject getTopic(String topicName) {
       return getTopicOf(currentConfig,topicName);
    }

    JsonObject getAssetTopic(String topicName) {
        return getTopicOf(defaultConfig,topicName);
    }

    /**
     * Never returns null. A missing "topics" node, a missing name or a non-object value gives a
     * new empty object, whose changes are not kept anywhere.
     */
    private JsonObject getTopicOf(JsonObject config ,String topicName) {
        JsonObject topic = null;
        if (config.has("topics")) {
            try {
                topic = config.getAsJsonObject("topics").getAsJsonObject(topicName);
            } catch (Exception e) {
            }
        }
        return topic == null ? new JsonObject() : topic;
    }

    /**
     * Works on a deep copy, so callers may change the result without touching currentConfig. Any
     * error gives an empty object.
     */
    public JsonObject getTopics() {
        JsonObject topics=new JsonObject();
        try {
            JsonObject config = JsonUtils.deepCopy(currentConfig);
            if (config != null && config.has("topics")) {
                topics = config.getAsJsonObject("topics");
            }
        } catch (Exception ex) {
            Logger.logError(context, "err:" + ex.getMessage());
        }
        return topics;
    }
    /**
     * Returns 0 after logging when autopilot_id is missing or not numeric, because the get and the
     * conversion share one catch.
     */
    int getAutopilotId() {
        int autopilotId = 0;

        try {
            autopilotId = currentConfig.get("autopilot_id").getAsInt();
        } catch (Exception e) {
            Logger.logError(context, "err:autopilot_id " + e.getMessage());
        }
        return autopilotId;
    }

    /**
     * An absent json_id yields "" with no log; a value that cannot be read as a string is logged
     * and also yields "".
     */
    String getJsonId() {
        String jsonId = "";
        try {
            jsonId = currentConfig.has("json_id") ? currentConfig.get("json_id").getAsString() : "";
        } catch (Exception e) {
            Logger.logError(context, "err:json_id " + e.getMessage());
        }
        return jsonId;
    }

    /**
     * Collects the "name" strings of the objects in the given array node. Objects without a name
     * are logged and skipped. A non-array node or a non-object element stops the loop through the
     * catch, and names gathered before that point are kept. A null config gives an empty set.
     */
    private Set<String> parseNameSet(JsonObject jsonDefaultCfg, String nodeName) {
        Set<String> nameSet = new HashSet<String>();
        if (jsonDefaultCfg != null) {
            try {
                JsonArray jsonArray = jsonDefaultCfg.getAsJsonArray(nodeName);
                if (jsonArray != null) {
                    for (JsonElement element : jsonArray) {
                        JsonElement nameEl = element.getAsJsonObject().get("name");
                        if (nameEl == null) {
                            Logger.logError(context, nodeName + " json is invalid");
                            continue;
                        }
                        nameSet.add(nameEl.getAsString());
                    }
                }
            } catch (ClassCastException | IllegalStateException e) {
                Logger.logError(context, nodeName + " json is invalid");
            }
        }
        return nameSet;
    }

    /**
     * The error is logged only on the first call. appEvents stays non-null afterwards, even when
     * the set is empty.
     */
    boolean isAppEvent(String event) {
        if (appEvents == null) {
            appEvents = parseNameSet(defaultConfig, "app_events");
            if (appEvents.isEmpty()) {
                Logger.logError(context, "app event json is invalid");
            }
        }
        return appEvents.contains(event);
    }

    /**
     * Same lazy parse as isAppEvent, but an empty set is not reported.
     */
    boolean isOtherAppEvent(String event) {
        if (otherAppEvents == null) {
            otherAppEvents = parseNameSet(defaultConfig, "other_app_events");
        }
        return otherAppEvents.contains(event);
    }

    /**
     * An unknown key is logged and nothing is saved. A known key is always saved, even when it has
     * a non-empty allowed list that lacks the value; that case is only logged.
     */
    void setStringProperty(String key, String value) {
        if (stringProperties.has(key)) {
            JsonObject stringValues = stringProperties.getAsJsonObject(key);
            if (stringValues.size() > 0 && !stringValues.has(value)) {
                Logger.logError(context, "StringProperty '" + key + "': value '" + value + "' is not found");
            }

            // Read-modify-write of the whole property JSON in ConfigPrefs, so other stored
            // properties keep their values.
            JsonObject properties = ConfigPrefs.getPropertyJson(context);
            properties.addProperty(key, value);
            ConfigPrefs.savePropertyJson(context, properties);

        } else {
            Logger.logError(context, "StringProperty '" + key + "' is not found");
        }
    }

    void setNumberProperty(String key, double value) {
        if (numberProperties.has(key)) {
            JsonObject numberValues = numberProperties.getAsJsonObject(key);
            // String.valueOf(3.0) is "3.0", which matches the key form built by
            // buildCustomProperties, so 3 and 3.0 count as the same allowed value.
            if (numberValues.size() > 0 && !numberValues.has(String.valueOf(value))) {
                Logger.logError(context, "NumberProperty '" + key + "': value '" + value + "' is not found");
            }
            JsonObject properties = ConfigPrefs.getPropertyJson(context);
            properties.addProperty(key, value);
            ConfigPrefs.savePropertyJson(context, properties);
        } else {
            Logger.logError(context, "NumberProperty '" + key + "' is not found");
        }
    }

    /**
     * Boolean fields carry no allowed list, so any value is saved once the key is known.
     */
    void setBooleanProperty(String key, boolean value) {
        if (booleanProperties.has(key)) {
            JsonObject properties = ConfigPrefs.getPropertyJson(context);
            properties.addProperty(key, value);
            ConfigPrefs.savePropertyJson(context, properties);
        } else {
            Logger.logError(context, "BooleanProperty '" + key + "' is not found");
        }
    }

    /**
     * Runs on MainHandler. It removes case_id from every topic whose type is one_day, working on a
     * deep copy, and then swaps currentConfig and schedules a save. Without a topics object
     * nothing changes, and any exception leaves the config as it was.
     */
    void clearOneDayCaseIds() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (currentConfig == null) {
                        return;
                    }
                    JsonObject config = JsonUtils.deepCopy(currentConfig);
                    JsonObject allTopics = config.getAsJsonObject("topics");
                    if (allTopics != null) {
                        for (Map.Entry<String, JsonElement> entry : allTopics.entrySet()) {
                            JsonObject topic = entry.getValue().getAsJsonObject();
                            JsonElement type = topic.get("topic_type");
                            if (type != null && type.getAsString().equals("one_day")) {
                                if (topic.has("case_id")) {
                                    topic.remove("case_id");
                                }
                            }
                        }
                        currentConfig = config;
                        saveConfigAsync();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Posting to MainHandler means the download always starts on that handler's thread, whichever
     * thread calls this.
     */
    public void refreshRemoteConfig() {
        Logger.logDebug("SafeBox Log RemoteConfig refreshRemotePilotConfig :" + System.currentTimeMillis());
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                downloadRemoteConfig();
            }
        });
    }

    private void refreshRemoteConfigDelayed() {
        Logger.logDebug("SafeBox Log RemoteConfig refreshRemotePilotConfigDelayed :" + System.currentTimeMillis());
        // The delay is 30 * 1000 ms, so the fetch starts 30 seconds after checkNetworkAndFetch
        // schedules it.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadRemoteConfig();
            }
        }, 30 * 1000);
    }

    private void downloadRemoteConfig() {
        Logger.logDebug("SafeBox Log RemoteConfig refreshRemotePilotConfig start download :" + System.currentTimeMillis());
        configDownloader.start(new ConfigDownloader.DownloadCallback() {
            // A non-null result is merged into currentConfig before any flags are read. The method
            // then updates session and sample prefs, announces the first init when isFirstLaunch
            // is false, and broadcasts the names of topics that are still valid after the merge. A
            // null result sends no broadcast.
            @Override
            public void onSuccess(JsonObject resultData) {
                Logger.logDebug("SafeBox Log RemoteConfig refreshRemotePilotConfig download finish:" + System.currentTimeMillis());
                Logger.logInfo("ConfigMgr.downloadTask.onSucceeded, SessionId:" + SessionTracker.getInstance().getSessionId());
                try {
                    if (resultData != null) {
                        // Session prefs are cleared before the merge, so the new config starts
                        // with fresh session state.
                        ConfigPrefs.clearSession(context);
                        updateFromRemote(resultData);
                        // Read once, before markInitComplete runs, and used by both checks below.
                        boolean isFirstLaunch = ConfigPrefs.isFirstLaunch(context);
                        if (resultData.has("session_duration")) {
                            ConfigPrefs.setSessionDuration(context, resultData.get("session_duration").getAsInt());
                        }
                        // Sampling is decided only once. After a sampled flag is stored, later
                        // sample_ratio values do not change it.
                        if (ConfigPrefs.getSampled(context) == null && resultData.has("sample_ratio")) {
                            float sampleRatio = resultData.get("sample_ratio").getAsFloat();
                            boolean sampled = AppUtils.isSampled(sampleRatio);
                            ConfigPrefs.setSampled(context, sampled);
                        }

                        // Names come from the remote payload. Each is then looked up in the merged
                        // currentConfig, so a name absent there is checked as an empty object.
                        List<String> topicNames = getTopicNames(resultData);
                        if (!isFirstLaunch) {
                            ConfigPrefs.markInitComplete(context);
                            Logger.log("ACTION_USER_INIT_COMPLETE");
                            try {
                                Logger.logDebug("SafeBox Log ConfigDownloadTask callBackOnSucceed ACTION_USER_INIT_COMPLETE :"+System.currentTimeMillis());
                                // setPackage limits delivery to this app's own receivers.
                                Intent initIntent = new Intent("net.vallara.autopilot.USER_INIT_COMPLETE");
                                initIntent.setPackage(context.getPackageName());
                                context.sendBroadcast(initIntent);

                                Logger.logInfo("ConfigMgr.sendBroadcast:--------------->ACTION_USER_INIT_COMPLETE thread:" + Thread.currentThread().getName());
                            } catch (Exception e) {
                                Logger.logDebug("ConfigMgr.exception:" + e.getMessage());
                            }
                        }
                        // The event is logged when isFirstLaunch was false. It is also logged when
                        // prefs report initialized and one of the fetched names is a life_time
                        // topic in the merged config.
                        if ((ConfigPrefs.hasInitialized(context) && hasLifeTimeTopic(topicNames)) || !isFirstLaunch) {
                            Analytics.logEvent("get_remote_config", "sample_ratio", String.valueOf(ConfigPrefs.getSampleRatio(context)));
                        }

                        List<String> validTopics = new ArrayList<>();
                        if (topicNames != null) {
                            for (String name : topicNames) {
                                JsonObject topicJson = getTopic(name);
                                if (TopicUtils.isValidTopic(topicJson)) {
                                    validTopics.add(name);
                                }
                            }
                        }
                        sendFetchFinishedBroadcast(validTopics, true);
                    }
                } catch (Exception ex) {
                    Logger.logDebug("ConfigMgr.onSucceeded exception:" + ex.getMessage());
                    // Any exception during the merge or the follow-up steps sends a failure
                    // broadcast with an empty topic array.
                    sendFetchFinishedBroadcast((List<String>) null, false);
                }
            }

            // Keeps the key order of the remote "topics" object. A missing or null topics node
            // gives an empty list.
            private List<String> getTopicNames(JsonObject resultData) {
                List<String> topicNames = new ArrayList<>();
                if (resultData.has("topics")) {
                    JsonObject allTopics = resultData.getAsJsonObject("topics");
                    if (allTopics != null) {
                        for (Map.Entry<String, JsonElement> entry : allTopics.entrySet()) {
                            topicNames.add(entry.getKey());
                        }
                    }
                }
                return topicNames;
            }

            // Shows a toast in debuggable builds, then reports failure with an empty topic array
            // so listeners and isFetchFinished still see the fetch end.
            @Override
            public void onFailure(ErrorEvent error) {
                Logger.logDebug("ConfigMgr.onFailed:" + error + " SessionId:" + SessionTracker.getInstance().getSessionId());
                if (DebugChecker.isDebuggable(context)) {
                    Toast.makeText(context, "Autopilot config fetch failed,  please see the log with tag \"Autopilot\" for detail.", Toast.LENGTH_SHORT).show();
                }
                sendFetchFinishedBroadcast((List<String>) null, false);
            }

            // Looks up the merged currentConfig rather than the payload, so the topic type comes
            // from the local topic.
            private boolean hasLifeTimeTopic(List<String> topicNames) {
                for (String topicName : topicNames) {
                    JsonObject config = getTopic(topicName);
                    if (config.has("topic_type") && TextUtils.equals("life_time", config.get("topic_type").getAsString())) {
                        return true;
                    }
                }
                return false;
            }

        });
    }

    /**
     * Used by initialize in debuggable builds when the version is unchanged. It copies the
     * identity fields and app_events from the asset into a copy of currentConfig and leaves the
     * saved topics as they were.
     */
    private void upgradeBasicInfo() {
        Logger.logInfo("upgradeBasicInfoFromAsset !!!");
        // A null currentConfig falls back to the full asset upgrade.
        if (currentConfig == null) {
            upgradeFromAsset();
        } else {
            synchronized (lock) {
                JsonObject config = JsonUtils.deepCopy(currentConfig);
                if (defaultConfig.has("autopilot_name")) {
                    if (DebugChecker.isDebuggable(context)) {
                        if (config.has("autopilot_name") && !TextUtils.equals(config.get("autopilot_name").getAsString(), defaultConfig.get("autopilot_name").getAsString())) {
                            Logger.logDebug("Last autopilot_name:" + config.get("autopilot_name") + " but default autopilot_name:" + defaultConfig.get("autopilot_name"));
                        }
                    }
                    config.add("autopilot_name", defaultConfig.get("autopilot_name"));
                }

                if (defaultConfig.has("autopilot_id")) {
                    if (DebugChecker.isDebuggable(context)) {
                        if (config.has("autopilot_id") && !TextUtils.equals(config.get("autopilot_id").getAsString(), defaultConfig.get("autopilot_id").getAsString())) {
                            Logger.logDebug("Last autopilot_id:" + config.get("autopilot_id") + " but default autopilot_id:" + defaultConfig.get("autopilot_id"));
                        }
                    }
                    config.add("autopilot_id", defaultConfig.get("autopilot_id"));
                } else {
                    // Only autopilot_id is reported when it is missing; a missing name or json_id
                    // is skipped without a log.
                    Logger.logError(context, "libAutoPilot-ConfigFile invalid: no KEY_AUTOPILOT_ID");
                }

                if (defaultConfig.has("json_id")) {
                    if (DebugChecker.isDebuggable(context)) {
                        if (config.has("json_id") && !TextUtils.equals(config.get("json_id").getAsString(), defaultConfig.get("json_id").getAsString())) {
                            Logger.logDebug("Last json_id:" + config.get("json_id") + " but default json_id:" + defaultConfig.get("json_id"));
                        }
                    }
                    config.add("json_id", defaultConfig.get("json_id"));
                }
                // Always overwritten from the asset. If the asset lacks app_events, getAsJsonArray
                // returns null and Gson stores JsonNull under the key.
                config.add("app_events", defaultConfig.getAsJsonArray("app_events"));
                currentConfig = config;
            }
            // Called after the lock is released. saveConfigAsync reads currentConfig when the
            // posted task runs, so the file gets whatever config is current at that moment.
            saveConfigAsync();
            Logger.logInfo("upgradeBasicInfoFromAsset succeed!");
            if (Logger.isVerbose()) {
                Logger.logDebug("ConfigMgr upgradeBasicInfoFromAsset:" + JsonUtils.toJsonString(currentConfig));
            }
        }
    }

    /**
     * Merges the bundled config into the saved one under the lock. It copies the identity fields,
     * the custom properties and, in debuggable builds, console_url. It then rebuilds the topics
     * from the default topic names, keeping the saved topic state where possible, and saves.
     */
    private void upgradeFromAsset() {
        Logger.logInfo("do upgrade !!!");
        synchronized (lock) {
            String[] baseInfoNames = new String[] {"autopilot_name", "autopilot_id", "json_id"};
            JsonObject config = JsonUtils.deepCopy(currentConfig);
            for (String baseInfoName : Arrays.asList(baseInfoNames)) {
                if (defaultConfig.has(baseInfoName)) {
                    if (DebugChecker.isDebuggable(context)) {
                        if (config.has(baseInfoName) && !TextUtils.equals(config.get(baseInfoName).getAsString(), defaultConfig.get(baseInfoName).getAsString())) {
                            Logger.logDebug("Last " + baseInfoName + ":" + config.get(baseInfoName) + " but default " + baseInfoName + ":" + defaultConfig.get(baseInfoName));
                        }
                    }
                    // Each identity field is taken from the asset; in debuggable builds a
                    // differing saved value is logged first.
                    config.add(baseInfoName, defaultConfig.get(baseInfoName));
                } else {
                    // A missing identity field is reported, and the saved value, if any, stays in
                    // the copy.
                    reportMissingNode(baseInfoName);
                }
            }
            if (defaultConfig.has("custom_audience_properties")) {
                config.add("custom_audience_properties", defaultConfig.get("custom_audience_properties"));
            }
            if (DebugChecker.isDebuggable(context)) {
                if (defaultConfig.has("console_url")) {
                    config.add("console_url", defaultConfig.get("console_url"));
                }
            }
            // A missing default topics node is reported and treated as empty, which leaves the
            // merged topics empty.
            JsonObject defaultTopics = defaultConfig.getAsJsonObject("topics");
            if (defaultTopics == null) {
                reportMissingNode("topics");
                defaultTopics = new JsonObject();
            }
            JsonObject upgradedTopics = config.getAsJsonObject("topics");
            if (upgradedTopics == null) {
                upgradedTopics = new JsonObject();
            }
            // Resources of saved topics that the asset no longer lists are removed. The topics
            // themselves drop out because mergedTopic is built only from default names.
            checkMissingNodes(defaultTopics, upgradedTopics);
            JsonObject mergedTopic = new JsonObject();
            boolean supportLanEnabled = isSupportLanguages(defaultConfig);
            for (Map.Entry<String, JsonElement> entry : defaultTopics.entrySet()) {
                String topicName = entry.getKey();
                JsonObject defaultTopic = entry.getValue().getAsJsonObject();
                /*
                 * 兼容，防止crash：
                 * 在开启全球语言化的情况下，如果本地已经缓存了某个topic不是sp_lan，而new version中则更新为了sp_lan，则直接return使用defaultTopic
                 * */
                if (!upgradedTopics.has(topicName)) {
                    // A topic new in the asset is taken as it is.
                    mergedTopic.add(topicName, defaultTopic);
                } else if (supportLanEnabled && isSpLan(defaultTopic)) {
                    mergedTopic.add(topicName, defaultTopic);
                } else {
                    try {
                        // Saved values win and defaults only fill gaps. For example, saved events
                        // [a] and variations {x:1}, merged with default events [a,b] and
                        // variations {x:2,y:3}, give events [a,b] and variations {x:1,y:3}.
                        JsonObject upgradeTopic = upgradedTopics.get(topicName).getAsJsonObject();
                        if (defaultTopic.has("events")) {
                            JsonArray eventsOfDefaultTopic = defaultTopic.get("events").getAsJsonArray();
                            JsonArray eventsOfUpgrade = upgradeTopic.getAsJsonArray("events");
                            if (eventsOfUpgrade == null) {
                                eventsOfUpgrade = new JsonArray();
                                upgradeTopic.add("events", eventsOfUpgrade);
                            }
                            if (eventsOfDefaultTopic != null) {
                                for (JsonElement ev : eventsOfDefaultTopic) {
                                    // JsonArray.contains compares by JSON value equality, so an
                                    // event already present in an equal form is not added twice.
                                    if (!eventsOfUpgrade.contains(ev)) {
                                        eventsOfUpgrade.add(ev);
                                    }
                                }
                            }
                        }
                        if (defaultTopic.has("variations")) {
                            JsonObject variationsOfDefaultTopic = defaultTopic.get("variations").getAsJsonObject();
                            JsonObject variationsOfUpgrade = upgradeTopic.getAsJsonObject("variations");
                            if (variationsOfUpgrade == null) {
                                variationsOfUpgrade = new JsonObject();
                                upgradeTopic.add("variations", variationsOfUpgrade);
                            }
                            if (variationsOfDefaultTopic != null) {
                                for (Map.Entry<String, JsonElement> defaultVar : variationsOfDefaultTopic.entrySet()) {
                                    if (!variationsOfUpgrade.has(defaultVar.getKey())) {
                                        variationsOfUpgrade.add(defaultVar.getKey(), defaultVar.getValue());
                                    }
                                }
                            }
                        }
                        mergedTopic.add(topicName, upgradeTopic);
                    } catch (Exception e) {
                        // Any exception leaves this topic out of mergedTopic altogether, for
                        // example when the saved value is not an object.
                        Logger.logError(context, "err: update topic '" + topicName + "' fail : " + e.getMessage() + ", please update the SDK config file.");
                    }
                }
            }
            config.add("topics", mergedTopic);
            config.add("app_events", defaultConfig.getAsJsonArray("app_events"));
            currentConfig = config;
        }
        saveConfigAsync();
        Logger.logInfo("upgrade succeed!");
        if (Logger.isVerbose()) {
            Logger.logDebug("ConfigMgr upgradePilotConfigFromAsset:" + JsonUtils.toJsonString(currentConfig));
        }
    }

    /**
     * Walks the saved topic names and clears ResourceManager data for each name the default topics
     * lack.
     */
    private void checkMissingNodes(JsonObject defaultAllTopics, JsonObject upgradedAllTopics) {
        for (Map.Entry<String, JsonElement> entry : upgradedAllTopics.entrySet()) {
            String topicName = entry.getKey();
            if (!defaultAllTopics.has(topicName)) {
                ResourceManager.getInstance().removeTopic(topicName);
            }
        }
    }

    private void reportMissingNode(String nodeName) {
        Logger.logError(context, "err: Node '" + nodeName + "' is missing, please update the SDK config file.");
    }
    /**
     * Synchronized on the instance as well as on lock. Only remote topics already present locally
     * are merged; remote-only topics are ignored. With prefs initialized, life_time and one_day
     * topics that already hold a case_id keep their assignment.
     */
    private synchronized void updateFromRemote(JsonObject remoteConfig) {
        Logger.logDebug("SafeBox Log RemoteConfig updatePilotConfigFromRemote :" + System.currentTimeMillis());
        Logger.logInfo("do updatePilotConfigFromRemote");
        // An empty payload returns before any copy or save, so currentConfig and the file stay as
        // they are.
        if (remoteConfig.isJsonNull() || remoteConfig.size() == 0) {
            return;
        }
        // When isFirstLaunch is true this local stays null, which turns mergeCaseId into a no-op
        // and skips setCachedConfig. Otherwise it starts empty and replaces the stored cached
        // config, even when no entry is added.
        JsonObject cachedConfig = ConfigPrefs.isFirstLaunch(context) ? null : new JsonObject();
        synchronized (lock) {
            JsonObject newConfig = JsonUtils.deepCopy(currentConfig);
            JsonObject remoteAllTopics = remoteConfig.getAsJsonObject("topics");

            if (remoteAllTopics == null) {
                Logger.logError(context, "remoteAllTopics is null.");
                remoteAllTopics = new JsonObject();
            }

            // findRpTopicId returns "" when no default topic id starts with "topic-rp". The flag
            // is cleared only when the remote topics include the found id.
            if (remoteAllTopics.has(findRpTopicId())) {
                ConfigPrefs.setRefreshPending(context, false);
            }

            JsonObject lastAllTopics = newConfig.getAsJsonObject("topics");
            if (lastAllTopics == null) {
                Logger.logError(context, "lastAllTopics is null.");
                lastAllTopics = new JsonObject();
            }

            for (Map.Entry<String, JsonElement> remoteEntry : remoteAllTopics.entrySet()) {
                if (lastAllTopics.has(remoteEntry.getKey())) {
                    try {
                        JsonObject lastTopic = lastAllTopics.getAsJsonObject(remoteEntry.getKey());
                        //如果当前cache中的life time 或 one day topic的case id不为空，则跳过
                        if (lastTopic.has("topic_type")) {
                            String topicType = lastTopic.get("topic_type").getAsString();
                            if (ConfigPrefs.hasInitialized(context)
                                    && (TextUtils.equals("life_time", topicType)
                                    || TextUtils.equals("one_day", topicType))
                                    && lastTopic.has("case_id")) {
                                // Skipping here leaves that topic's case_id and variations exactly
                                // as saved.
                                continue;
                            }
                        }

                        JsonObject remoteTopic = remoteEntry.getValue().getAsJsonObject();
                        // Must run before mergeTopicFields, which overwrites or removes case_id;
                        // mergeCaseId needs the saved value.
                        mergeCaseId(cachedConfig, lastTopic, remoteTopic);
                        mergeTopicFields(lastTopic, remoteTopic);
                        // lastTopic was edited in place inside the copy, so re-adding it under the
                        // same key does not change the merged result.
                        lastAllTopics.add(remoteEntry.getKey(), lastTopic);
                    } catch (Exception e) {
                        // One bad topic is logged and skipped; the loop goes on with the remaining
                        // remote topics.
                        Logger.logError(context, "updatePilotConfigFromRemote err:" + e.getMessage());

                    }
                }
            }


            if (cachedConfig != null) {
                setCachedConfig(cachedConfig);
            }

            // The swap happens inside the lock, after every topic is merged, so readers never see
            // a half-merged config.
            currentConfig = newConfig;
        }
        saveConfigAsync();
        Logger.logInfo("updatePilotConfigFromRemote succeed.");
        if (Logger.isVerbose()) {
            Logger.logDebug("ConfigMgr.updatePilotConfigFromRemote:" + JsonUtils.toJsonString(currentConfig));

        }
    }

    /**
     * Records an entry only when the saved case_id is non-blank and the remote one is blank, and
     * both must be present. For example, saved "c1" with remote "" adds {"c1": ""}, which
     * getCachedString later returns for "c1".
     */
    private void mergeCaseId(JsonObject cachedConfig, JsonObject cachedTopic, JsonObject newTopic) {
        if (cachedConfig == null) {
            return;
        }

        JsonElement cachedCaseIdName = cachedTopic.get("case_id");

        JsonElement newCaseId = newTopic.get("case_id");

        if (cachedCaseIdName != null && newCaseId != null) {
            String cachedCaseIdNameStr = cachedCaseIdName.getAsString();
            String newCaseIdStr = newCaseId.getAsString();

            if (!AppUtils.isBlank(cachedCaseIdNameStr) && AppUtils.isBlank(newCaseIdStr)) {
                cachedConfig.addProperty(cachedCaseIdNameStr, newCaseIdStr);
            }

        }
    }

    /**
     * Remote variation entries are added to or overwrite the cached ones, and cached-only entries
     * stay. For example, cached {a:1,b:2} with remote {b:5} gives {a:1,b:5}.
     */
    private void mergeTopicFields(JsonObject cachedTopic, JsonObject newTopic) {
        //merge variations
        if (newTopic.has("variations")) {
            JsonObject newVariations = newTopic.getAsJsonObject("variations");
            if (newVariations != null && newVariations.size() > 0) {
                JsonObject cachedVariations = cachedTopic.getAsJsonObject("variations");
                if (cachedVariations == null) {
                    cachedVariations = new JsonObject();
                }
                for (Map.Entry<String, JsonElement> entry : newVariations.entrySet()) {
                    cachedVariations.add(entry.getKey(), entry.getValue());
                }
                cachedTopic.add("variations", cachedVariations);
            } else {
                // An empty or null variations object from the remote side is ignored, so the
                // cached variations stay untouched.
                Logger.logError(context, "remoteVariations is null, ignore ...");
            }
        }

        //set the case id
        if (newTopic.has("case_id")) {
            // case_id always follows the new topic: it is copied when present and removed from the
            // cached topic when absent.
            cachedTopic.add("case_id", newTopic.get("case_id"));
        } else {
            cachedTopic.remove("case_id");
        }
        //set the case type and case lan.
        String[] dynamicProperties = new String[] {"case_type", "case_lan"};
        // Unlike case_id, case_type and case_lan are copied only when present; an absent key keeps
        // the cached value.
        for (String key : Arrays.asList(dynamicProperties)) {
            if (newTopic.has(key)) {
                cachedTopic.add(key, newTopic.get(key));
            }
        }
    }

    public boolean isFetchFinished() {
        return fetchFinished;
    }

    String getUserId() {
        return cachedUserId == null ? ConfigPrefs.getStoredUserId(context) : cachedUserId;
    }

    /**
     * Returns the first default topic key, in the config's order, that starts with "topic-rp", or
     * "" when there is none.
     */
    String findRpTopicId() {
        if (defaultConfig.has("topics")) {
            JsonObject allTopics = defaultConfig.getAsJsonObject("topics");
            for (String topicId : allTopics.keySet()) {

                if (topicId.startsWith("topic-rp")) {
                    return topicId;
                }
            }
        }
        return "";
    }

    /**
     * Collects the case_id values of life_time and local_life_time topics, in topic order. Topics
     * without case_id are skipped, and a missing or non-object topics node gives an empty array.
     */
    JsonArray getLifeTimeCaseIds() {
        JsonArray caseIds = new JsonArray();
        JsonElement topics = currentConfig.get("topics");
        if (topics instanceof JsonObject) {
            JsonObject allTopics = topics.getAsJsonObject();
            if (allTopics != null) {
                for (Map.Entry<String, JsonElement> entry : allTopics.entrySet()) {
                    JsonObject topic = entry.getValue().getAsJsonObject();
                    if (topic.has("topic_type")) {
                        String topicType = topic.get("topic_type").getAsString();
                        if ((TextUtils.equals("life_time", topicType)
                                || TextUtils.equals("local_life_time", topicType))
                                && topic.has("case_id")) {
                            caseIds.add(topic.get("case_id"));
                        }
                    }
                }
            }
        }

        return caseIds;
    }

    private void saveConfigAsync() {
        MainHandler.getInstance().post(new Runnable() {
            public void run() {
                try {
                    // Writes whatever currentConfig holds when the task runs, not when it was
                    // posted, so several quick saves each write the newest config.
                    JsonUtils.writeJsonFile(currentConfig, lastConfigPath);
                    Logger.log("Autopilot-Current- ", "Remote Save Success");
                } catch (Exception e) {
                    Logger.log("Autopilot-Current- ", "Remote Save faille");
                    e.printStackTrace();
                }
            }
        });
    }

    private Set<String> parseSpLanTopicIds(JsonObject cfg) {
        JsonObject topics = cfg.getAsJsonObject("topics");
        Set<String> sp_lan = new HashSet<>();

        if (topics != null) {
            for (Map.Entry<String, JsonElement> entry : topics.entrySet()) {
                JsonObject topic = entry.getValue().getAsJsonObject();
                boolean isSpLan = isSpLan(topic);
                if (isSpLan) {
                    // Uses the topic's own "topic_id" field, not its key in the topics map, which
                    // is the value isSpLanTopic compares against.
                    String topicId = topic.get("topic_id").getAsString();
                    sp_lan.add(topicId);
                }
            }
        }
        // Wrapped as unmodifiable so callers of isSpLanTopic cannot change the set.
        return Collections.unmodifiableSet(sp_lan);
    }

    /**
     * True only when is_sp_lan is present and reads as true.
     */
    private boolean isSpLan(JsonObject topic) {
        return topic.has("is_sp_lan") && topic.get("is_sp_lan").getAsBoolean();
    }

    /**
     * False unless the config's app_meta object contains is_support_languages set to true.
     */
    private boolean isSupportLanguages(JsonObject cfg) {
        if (cfg.has("app_meta")) {
            JsonObject app_meta = cfg.get("app_meta").getAsJsonObject();
            if (app_meta.has("is_support_languages")) {
                return app_meta.get("is_support_languages").getAsBoolean();
            }
        }

        return false;
    }

    boolean isSpLanTopic(String topicId) {
        return spLanTopicIds.contains(topicId);
    }

    boolean isSupportLanguagesEnabled() {
        return supportLanguages;
    }

    /**
     * Loads from ConfigPrefs on first use; setCachedConfig keeps this in-memory copy and the
     * stored one in step afterwards.
     */
    private JsonObject getCachedConfig() {
        if (cachedConfig == null) {
            cachedConfig = ConfigPrefs.loadCachedConfig(context);
        }
        return cachedConfig;
    }

    private void setCachedConfig(JsonObject config) {
        this.cachedConfig = config;
        ConfigPrefs.saveCachedConfig(context, config);
    }

    /**
     * Returns null when the key has no entry, and otherwise the value that mergeCaseId stored for
     * that earlier case id.
     */
    String getCachedString(String key) {
        JsonElement value = getCachedConfig().get(key);
        return value == null ? null : value.getAsString();
    }

    /**
     * Runs on MainHandler. An empty topic id or an empty case id stops the preload with no
     * broadcast. Otherwise every resource of the current topic is collected and downloaded, and
     * this topic alone is reported as a success when the download callback runs.
     */
    public void preloadTopic(final String topicId) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(topicId)) {
                    return;
                }
                JsonObject topic = getTopic(topicId);
                String caseId = TopicUtils.getCaseId(topic);
                if (TextUtils.isEmpty(caseId)) {
                    Logger.log("Autopilot-Preload", "CaseId of topic(" + topicId + ") is empty");
                    return;
                }

                final List<Resource> resources = new ArrayList<>();
                // The callback returns false for each resource, and every resource is added to the
                // list.
                ResourceParser.parse(topic, new ResourceParser.ResourceCallback() {
                    @Override
                    public boolean onResource(Resource resource) {
                        resources.add(resource);
                        return false;
                    }
                });
                // A topic with no resources sends no broadcast.
                if (!resources.isEmpty()) {
                    ResourceManager.getInstance().downloadResources(resources, topicId, new Runnable() {
                        @Override
                        public void run() {
                            sendFetchFinishedBroadcast(Collections.singletonList(topicId), true);
                        }
                    });
                }
            }
        });
    }

    /**
     * fetchFinished is set before the intent is built, so it is true even if sending fails.
     * EXTRA_UPDATE_TOPICS is always an array, empty when the list is null or empty. setPackage
     * keeps the broadcast inside this app, and exceptions are only logged.
     */
    private void sendFetchFinishedBroadcast(List<String> topics, boolean success) {
        try {
            fetchFinished = true;
            Intent localIntent = new Intent("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
            localIntent.setPackage(context.getPackageName());
            if (topics != null && topics.size() > 0) {
                localIntent.putExtra("EXTRA_UPDATE_TOPICS", topics.toArray(new String[0]));
            } else {
                localIntent.putExtra("EXTRA_UPDATE_TOPICS", new String[0]);

            }
            localIntent.putExtra("EXTRA_RESULT", success);

            context.sendBroadcast(localIntent);
            Logger.logInfo("RemoteConfig.sendBroadcast:--------------->ACTION_CONFIG_FETCH_FINISHED thread:" + Thread.currentThread().getName());
        } catch (Exception e) {
            Logger.logDebug("RemoteConfig.exception:" + e.getMessage());
        }
    }

    /**
     * Clears the topic's ResourceManager data only; currentConfig and the saved file are left as
     * they are.
     */
    public void clearTopicCache(String topicId) {
        ResourceManager.getInstance().removeTopic(topicId);
    }

    /**
     * Holds the single instance. The lint suppression applies because the static instance keeps a
     * Context reference once it has been initialized.
     */
    static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();
    }
}
