package com.easy.cool.next.home.screen;

import org.json.JSONObject;

/**
 * One city of the auto-complete answer: its display name. A missing item gives an empty name.
 */
public class LocationSuggestion {
  private final String name;

  public LocationSuggestion(JSONObject item) {
    name = item == null ? "" : item.optString("name");
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
