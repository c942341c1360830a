package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Build;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * JSON files and texts of the remote-config client, with Gson.
 */
class JsonUtils {

    /**
     * The JSON object of an asset file; an empty object when the asset is missing or is no JSON
     * object.
     */
    static JsonObject loadJsonFile(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return parse(in);
        } catch (Exception e) {
            Logger.logError(context, "err: config file '" + assetName + "' can't be read: " + e.getMessage());
            return new JsonObject();
        }
    }

    /**
     * The JSON object saved at path, or null when there is no such file or it does not parse.
     */
    static JsonObject readJsonFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return parse(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes to a temporary file first, then renames it over path, so a reader never sees half a
     * file.
     */
    static void writeJsonFile(JsonObject json, String path) throws IOException {
        File file = new File(path);
        File temp = new File(path + ".tmp");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            out.write(json.toString());
        }
        if (!temp.renameTo(file)) {
            throw new IOException("can't replace " + path);
        }
    }

    private static JsonObject parse(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        return new JsonParser().parse(reader).getAsJsonObject();
    }

    static JsonObject deepCopy(JsonObject json) {
        return json.deepCopy();
    }

    static String toJsonString(JsonElement json) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(json);
    }

    static String formatJson(JsonElement json) {
        return toJsonString(json);
    }

    static String formatJson(JSONObject json) {
        return formatJson(json.toString());
    }

    /**
     * Indented text of a JSON text; text that does not parse comes back as it is.
     */
    static String formatJson(String json) {
        try {
            return toJsonString(new JsonParser().parse(json));
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * Who asks: the user, the app and the device, and the audience properties the app set. Every
     * config request starts from these, and local cases are chosen by them.
     */
    static JsonObject createBaseJson(Context context) {
        RemoteConfigManager manager = RemoteConfigManager.getInstance();
        JsonObject json = new JsonObject();
        json.addProperty("customer_user_id", manager.getUserId());
        json.addProperty("autopilot_id", manager.getAutopilotId());
        json.addProperty("platform", "android");
        json.addProperty("os_version", Build.VERSION.RELEASE);
        json.addProperty("device_model", Build.MODEL);
        json.addProperty("app_version_code", AppVersion.getVersionCode(context));
        json.addProperty("country", Locale.getDefault().getCountry());
        json.addProperty("language", Locale.getDefault().getLanguage());
        json.add("life_time_cases", manager.getLifeTimeCaseIds());
        json.add("custom_audience_properties", ConfigPrefs.getPropertyJson(context));
        return json;
    }
}
