/*
 * Runs a location auto-complete query for one keyword and reports the outcome to a
 * LocationSearchListener. search builds an HttpRequest from the configured domain and app ID and
 * starts it; the attached listener turns the response body into a LocationSearchResult. cancel
 * stops the request kept from the last started search. When the domain or app ID is missing, no
 * request is made and the listener is never called.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSearchTask {
  private static final String TAG = LocationSearchTask.class.getName();

  private String keyword;
  private LocationSearchListener callback;
  private HttpRequest request;

  public LocationSearchTask(String keyword, LocationSearchListener callback) {
    this.keyword = keyword;
    this.callback = callback;
  }

  public void search() {
    search(false);
  }

  public void search(boolean trialOnly) {
    // An empty or null keyword is answered before search returns, with an empty result marked as
    // successful.
    if (TextUtils.isEmpty(keyword)) {
      callback.onSearchFinished(true, new LocationSearchResult());
    } else {
      HttpRequest request = createRequest();
      if (request != null) {
        // A trial search builds the request, which checks and logs the configuration, then cancels
        // it without starting it or keeping it for cancel().
        if (trialOnly) {
          request.cancel();
        } else {
          request.start();
          this.request = request;
        }
      }
    }
  }

  public void cancel() {
    if (request != null) {
      request.cancel();
      request = null;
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
        // With domain D and app ID 7 the URL is D/app7/weather/location/autocomplete.
        String url = domain + "/app" + appId + "/weather/location/autocomplete";
        request = new HttpRequest(url, HttpConstants.HttpMethod.GET, buildParams());
        request.setResultListener(new HttpTask.ResultListener() {
          @Override
          public void onSuccess(HttpTask task) {
            Logger.logDebug(TAG, "Query finished");
            JSONObject body = task.getResponseJson();
            if (body == null) {
              Logger.logError(TAG, "City search query failed, connection response does not contain a body");
              callback.onSearchFinished(false, null);
            } else {
              JSONObject response = body.optJSONObject("response");
              // A response object carrying a non-empty error counts as failure even if data is
              // present; a missing response object falls through to the data check.
              String error = response == null ? null : response.optString("error");
              if (!TextUtils.isEmpty(error)) {
                Logger.logError(TAG, "City search query failed with error: " + error);
                callback.onSearchFinished(false, null);
              } else {
                JSONObject data = body.optJSONObject("data");
                if (data == null) {
                  Logger.logError(TAG, "City search query failed, \"data\" does not exist");
                  callback.onSearchFinished(false, null);
                } else {
                  LocationSearchResult result = new LocationSearchResult(keyword, data);
                  callback.onSearchFinished(true, result);
                }
              }
            }
          }

          @Override
          public void onFailure(HttpTask task, ErrorEvent error) {
            Logger.logDebug(TAG, "City search query failed" + error);
            callback.onSearchFinished(false, null);
          }
        });
      }
    }
    return request;
  }

  private JSONObject buildParams() {
    JSONObject params = new JSONObject();
    try {
      // Here AppID is read as an integer and sent as a number, while the URL above uses its string
      // form.
      params.put("app_id", Integer.valueOf(LocalConfig.getInt(0, "libCommons", "AppID")));
      params.put("bundle_id", HomeApplication.getAppContext().getPackageName());
      // request_ts is the current time in whole seconds.
      params.put("request_ts", System.currentTimeMillis() / 1000);
      params.put("keyword", keyword);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return params;
  }
}
