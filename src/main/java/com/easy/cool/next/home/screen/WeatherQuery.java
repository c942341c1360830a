/*
 * Requests weather for either a keyword or a latitude/longitude pair and hands a parsed
 * WeatherData, or a failure, to a WeatherListener. start builds the request from the configured
 * domain and app ID and starts it. On success the body is read on a new thread, then parsed and
 * delivered through a Handler on the main looper, so the listener runs on the main thread. When
 * the domain or app ID is missing, no request is made and the listener is never called.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherQuery {
  private static final String TAG = WeatherQuery.class.getName();

  private double latitude;
  private double longitude;
  private String keyword;
  private WeatherListener callback;
  private HttpRequest request;

  /**
   * The coordinate constructor leaves keyword null, so buildParams sends location. The keyword
   * constructor leaves both coordinates at 0.0, so an empty keyword sends location
   * [0.0000,0.0000].
   */
  public WeatherQuery(double latitude, double longitude, WeatherListener callback) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.callback = callback;
  }

  public WeatherQuery(String keyword, WeatherListener callback) {
    this.keyword = keyword;
    this.callback = callback;
  }

  public void start() {
    HttpRequest request = createRequest();
    if (request != null) {
      request.start();
      this.request = request;
    }
  }

  /**
   * Cancels the request kept by start(), so its listener is not called.
   */
  public void stop() {
    HttpRequest request = this.request;
    if (request != null) {
      request.cancel();
    }
  }

  private HttpRequest createRequest() {
    HttpRequest request = null;
    String domain = LocalConfig.getString("", "libCommons", "Domain");
    if (domain.isEmpty()) {
      Logger.logError(TAG, "Server domain is not properly configured at \"libCommons\", \"Domain\"");
    } else {
      String appId = LocalConfig.getString("", "libCommons", "AppID");
      if (appId.isEmpty()) {
        Logger.logError(TAG, "App ID is not properly configured at \"libCommons\", \"AppID\"");
      } else {
        String url = domain + "/app" + appId + "/weather/query";
        request = new HttpRequest(url, HttpConstants.HttpMethod.GET, buildParams());
        request.setResultListener(new HttpTask.ResultListener() {
          @Override
          public void onSuccess(final HttpTask task) {
            Logger.logDebug(TAG, "Query finished");
            // task is final so the background thread can call getResponseJson on it; only the
            // resulting JSONObject is passed back to the main looper.
            new Thread(new Runnable() {
              @Override
              public void run() {
                final JSONObject body = task.getResponseJson();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                    handleResponse(body);
                  }
                });
              }
            }).start();
          }

          private void handleResponse(JSONObject body) {
            if (body == null) {
              Logger.logError(TAG, "Weather query failed, connection response does not contain a body");
              callback.onWeatherResult(false, null);
            } else {
              JSONObject response = body.optJSONObject("response");
              String error = response == null ? null : response.optString("error");
              if (!TextUtils.isEmpty(error)) {
                Logger.logError(TAG, "Weather query failed with error: " + error);
                callback.onWeatherResult(false, null);
              } else {
                JSONObject data = body.optJSONObject("data");
                if (data == null) {
                  Logger.logError(TAG, "Weather query failed, \"data\" does not exist");
                  callback.onWeatherResult(false, null);
                } else {
                  // A WeatherParseException from WeatherData is reported as a failure; other
                  // exceptions are not caught here.
                  try {
                    WeatherData weather = new WeatherData(data);
                    callback.onWeatherResult(true, weather);
                  } catch (WeatherData.WeatherParseException e) {
                    e.printStackTrace();
                    callback.onWeatherResult(false, null);
                  }
                }
              }
            }
          }

          @Override
          public void onFailure(HttpTask task, ErrorEvent error) {
            Logger.logDebug(TAG, "Weather query failed" + error);
            callback.onWeatherResult(false, null);
          }
        });
      }
    }
    return request;
  }

  private JSONObject buildParams() {
    JSONObject params = new JSONObject();
    try {
      if (!TextUtils.isEmpty(keyword)) {
        params.put("keyword", keyword);
      } else {
        // Four decimals under Locale.US keep the separator a dot: 37.42199, -122.0841 becomes
        // [37.4220,-122.0841], which is then parsed into a two-number JSONArray.
        params.put("location", new JSONArray(String.format(Locale.US, "[%.4f,%.4f]", latitude, longitude)));
      }
      // Unlike the location search, app_id is sent here as the configured string.
      params.put("app_id", LocalConfig.getString("", "libCommons", "AppID"));
      params.put("bundle_id", HomeApplication.getAppContext().getPackageName());
      params.put("request_ts", System.currentTimeMillis() / 1000);
      params.put("lang", getLanguage());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return params;
  }

  /**
   * Supplies the lang parameter, fixed at "EN".
   */
  String getLanguage() {
    return "EN";
  }
}
