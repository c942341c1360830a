package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Random;
import java.util.UUID;

/**
 * Values the remote-config SDK keeps in its own preferences file.
 */
public class ConfigPrefs {

    /**
     * Whether this process is the first launch after install; decided on the first call.
     */
    private static Boolean firstLaunch;

    private static PreferenceStore prefs(Context context) {
        return PreferenceStore.getNamed(context, "autopilot");
    }

    /**
     * The last country code saved, or "" when none was.
     */
    public static String loadStoredCountry(Context context) {
        return prefs(context).getStringOrDefault("country_code", "");
    }

    public static void saveCountry(Context context, String countryCode) {
        prefs(context).putString("country_code", countryCode);
    }

    /**
     * The app version code the saved config was last upgraded for, or -1.
     */
    public static int getConfigVersion(Context context) {
        return prefs(context).getIntOrDefault("config_version", -1);
    }

    public static void setConfigVersion(Context context, int versionCode) {
        prefs(context).putInt("config_version", versionCode);
    }

    /**
     * True for the whole life of the first process that asks after install, false in later ones.
     */
    public static synchronized boolean isFirstLaunch(Context context) {
        if (firstLaunch == null) {
            firstLaunch = !prefs(context).getBooleanOrDefault("launched", false);
            prefs(context).putBoolean("launched", true);
        }
        return firstLaunch;
    }

    /**
     * True on the calendar day of the first launch.
     */
    public static boolean isInstallDay(Context context) {
        long installTime = prefs(context).getLongOrDefault("install_time", 0);
        if (installTime == 0) {
            installTime = System.currentTimeMillis();
            prefs(context).putLong("install_time", installTime);
        }
        return DateUtils.isToday(installTime);
    }

    /**
     * A random segment from 0 to 99, drawn once per install.
     */
    public static int getSegment(Context context) {
        int segment = prefs(context).getIntOrDefault("ap_segment", -1);
        if (segment < 0) {
            segment = new Random().nextInt(100);
            prefs(context).putInt("ap_segment", segment);
        }
        return segment;
    }

    /**
     * A random id made once per install.
     */
    public static String getStoredUserId(Context context) {
        String userId = prefs(context).getStringOrDefault("user_id", "");
        if (userId.isEmpty()) {
            userId = UUID.randomUUID().toString();
            prefs(context).putString("user_id", userId);
        }
        return userId;
    }

    public static boolean hasInitialized(Context context) {
        return prefs(context).getBooleanOrDefault("init_complete", false);
    }

    public static void markInitComplete(Context context) {
        prefs(context).putBoolean("init_complete", true);
    }

    public static int getServerDataCount(Context context) {
        return prefs(context).getIntOrDefault("server_data_count", 0);
    }

    public static void incrementServerDataCount(Context context) {
        prefs(context).increment("server_data_count");
    }

    /**
     * Null until a fetch decided whether this user is sampled.
     */
    public static Boolean getSampled(Context context) {
        PreferenceStore prefs = prefs(context);
        return prefs.contains("sampled") ? prefs.getBooleanOrDefault("sampled", false) : null;
    }

    public static void setSampled(Context context, boolean sampled) {
        prefs(context).putBoolean("sampled", sampled);
    }

    public static float getSampleRatio(Context context) {
        return prefs(context).getFloatOrDefault("sample_ratio", 1f);
    }

    public static void setRefreshPending(Context context, boolean pending) {
        prefs(context).putBoolean("refresh_pending", pending);
    }

    public static void setSessionDuration(Context context, int duration) {
        prefs(context).putInt("session_duration", duration);
    }

    /**
     * Drops the values the last fetch set for the session; the next answer sets them again.
     */
    public static void clearSession(Context context) {
        prefs(context).remove("session_duration");
    }

    public static JsonObject getPropertyJson(Context context) {
        return readJson(context, "properties");
    }

    public static void savePropertyJson(Context context, JsonObject properties) {
        prefs(context).putString("properties", properties.toString());
    }

    public static JsonObject loadCachedConfig(Context context) {
        return readJson(context, "cached_config");
    }

    public static void saveCachedConfig(Context context, JsonObject config) {
        prefs(context).putString("cached_config", config.toString());
    }

    /**
     * An empty object when nothing is stored or the stored text is not a JSON object.
     */
    private static JsonObject readJson(Context context, String key) {
        try {
            return new JsonParser().parse(prefs(context).getStringOrDefault(key, "{}")).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /**
     * The install attribution; default until the attribution SDK knows the source.
     */
    public static AttributionData getPublisherData(Context context) {
        AttributionApi.AttributionInfo info = AttributionApi.getAttribution(context);
        AttributionData data = new AttributionData();
        if (info.getOrganicType() != AttributionApi.AttributionInfo.OrganicType.UNKNOWN) {
            data.setOrganicType(info.getOrganicType() == AttributionApi.AttributionInfo.OrganicType.ORGANIC
                    ? AttributionData.OrganicType.ORGANIC : AttributionData.OrganicType.NON_ORGANIC);
            data.setMediaSource(info.getMediaSource());
            data.setDefault(false);
        }
        return data;
    }
}
