package com.easy.cool.next.home.screen;

/**
 * Receives the outcome of a LocationSearchTask once it completes.
 */
public interface LocationSearchListener {
  /**
   * @param success Whether the search succeeded; an empty keyword also counts as success
   * @param result The search result, or null when success is false
   */
  void onSearchFinished(boolean success, LocationSearchResult result);
}
