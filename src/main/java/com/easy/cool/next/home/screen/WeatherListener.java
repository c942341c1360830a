package com.easy.cool.next.home.screen;

/**
 * Receives the outcome of a WeatherQuery once it completes.
 */
public interface WeatherListener {
  /**
   * @param success Whether the query succeeded
   * @param weather The parsed weather, or null when success is false
   */
  void onWeatherResult(boolean success, WeatherData weather);
}
