package com.easy.cool.next.home.screen;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the application and its channel, and keeps the launch records: the first launch, the one
 * before this one and this one, each a JSON object with launchId, appVersionCode, appVersion and
 * osVersion. On the very first launch the last launch is this launch.
 */
public class AppEnvironment {

    private static Application application;
    private static String channel;

    private static JSONObject firstLaunch = new JSONObject();
    private static JSONObject lastLaunch = new JSONObject();
    private static JSONObject currentLaunch = new JSONObject();

    public static void init(Application app, String appChannel) {
        application = app;
        channel = appChannel;
    }

    /**
     * Hooks the session tracking onto the activities of the application.
     */
    public static void attach(Application app) {
        SessionTracker.getInstance().init(app);
    }

    public static void initLaunchInfo(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        JSONObject previous = parse(prefs.getStringOrDefault("hs.app.application.current_launch_info", ""));
        currentLaunch = new JSONObject();
        try {
            currentLaunch.put("launchId", previous == null ? 1 : previous.optInt("launchId") + 1);
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentLaunch.put("appVersionCode", info.versionCode);
            currentLaunch.put("appVersion", info.versionName);
            currentLaunch.put("osVersion", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastLaunch = previous == null ? currentLaunch : previous;
        firstLaunch = parse(prefs.getStringOrDefault("hs.app.application.first_launch_info", ""));
        if (firstLaunch == null) {
            firstLaunch = currentLaunch;
            prefs.putStringCommit("hs.app.application.first_launch_info", firstLaunch.toString());
        }
        prefs.putStringCommit("hs.app.application.current_launch_info", currentLaunch.toString());
    }

    private static JSONObject parse(String json) {
        try {
            return json.isEmpty() ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject firstLaunch() {
        return firstLaunch;
    }

    public static JSONObject lastLaunch() {
        return lastLaunch;
    }

    public static JSONObject currentLaunch() {
        return currentLaunch;
    }

    public static Application application() {
        return application;
    }

    public static Context get() {
        return application;
    }
}
