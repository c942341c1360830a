/*
 * Holds the location suggestions returned for one auto-complete keyword, building one
 * LocationSuggestion per entry of the RESULTS array. A null data object or a missing array is
 * logged and leaves the list empty rather than null.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationSearchResult {
  protected String keyword = "";
  protected List<LocationSuggestion> results = new ArrayList<>();

  public LocationSearchResult() {
  }

  public LocationSearchResult(String keyword, JSONObject data) {
    this.keyword = keyword;
    if (data == null) {
      Logger.logError("Weather.ResponseParse", "Data is null, query may have failed");
    } else {
      JSONArray jaResults = data.optJSONArray("RESULTS");
      if (jaResults == null) {
        Logger.logError("Weather.ResponseParse", "No RESULTS found in auto-complete response");
      } else {
        int count = jaResults.length();
        Logger.logInfo("Weather.ResponseParse", "Auto-complete response contains " + count + " items");
        for (int i = 0; i < count; ++i) {
          // optJSONObject yields null for an entry that is not an object, and that null is still
          // passed to LocationSuggestion.
          JSONObject item = jaResults.optJSONObject(i);
          results.add(new LocationSuggestion(item));
        }
      }
    }
  }

  public String getKeyword() {
    return keyword;
  }

  public List<LocationSuggestion> getResults() {
    return results;
  }

  @Override
  public String toString() {
    return "" + results;
  }
}
