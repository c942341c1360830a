/*
 * Builds one forecast day from a JSON object, resolving its icon and validating each temperature
 * and the date. Each temperature is checked on its own, then low and high are checked as a pair
 * per unit, so one unit can be reset while the other survives. Rejected values become
 * WeatherData.DEFAULT_VALUE, and blocks absent from the JSON leave their fields at 0 or null.
 */
package com.easy.cool.next.home.screen;

import org.json.JSONObject;

public class ForecastDay {
  protected WeatherData.WeatherIcon icon;
  protected String conditions;
  protected int lowTempC;
  protected int lowTempF;
  protected int highTempC;
  protected int highTempF;
  protected int month;
  protected int day;
  protected String weekday;

  public WeatherData.WeatherIcon getIcon() {
    return icon;
  }

  public int getHighTempC() {
    return highTempC;
  }

  public int getHighTempF() {
    return highTempF;
  }

  public int getLowTempC() {
    return lowTempC;
  }

  public int getLowTempF() {
    return lowTempF;
  }

  public String getWeekday() {
    return weekday;
  }

  public ForecastDay(JSONObject jfd) {
    icon = WeatherData.WeatherIcon.fromIcon(jfd.optString("icon"));
    conditions = jfd.optString("conditions");
    // When the icon code is not recognised, the free-text conditions serve as a second source for
    // the icon.
    if (icon == WeatherData.WeatherIcon.UNKNOWN) {
      icon = WeatherData.WeatherIcon.fromConditions(conditions);
    }
    JSONObject joLow = jfd.optJSONObject("low");
    if (joLow != null) {
      lowTempC = joLow.optInt("celsius", WeatherData.DEFAULT_VALUE);
      if (!WeatherValidator.isValidCelsius(lowTempC)) {
        lowTempC = WeatherData.DEFAULT_VALUE;
      }
      lowTempF = joLow.optInt("fahrenheit", WeatherData.DEFAULT_VALUE);
      if (!WeatherValidator.isValidFahrenheit(lowTempF)) {
        lowTempF = WeatherData.DEFAULT_VALUE;
      }
    }
    JSONObject joHigh = jfd.optJSONObject("high");
    if (joHigh != null) {
      highTempC = joHigh.optInt("celsius", WeatherData.DEFAULT_VALUE);
      if (!WeatherValidator.isValidCelsius(highTempC)) {
        highTempC = WeatherData.DEFAULT_VALUE;
      }
      highTempF = joHigh.optInt("fahrenheit", WeatherData.DEFAULT_VALUE);
      if (!WeatherValidator.isValidFahrenheit(highTempF)) {
        highTempF = WeatherData.DEFAULT_VALUE;
      }
    }
    // The range check also runs when the low or high block was missing, in which case that side is
    // still 0; a failing pair sets both ends to DEFAULT_VALUE.
    if (!WeatherValidator.isValidCelsiusRange(lowTempC, highTempC)) {
      lowTempC = WeatherData.DEFAULT_VALUE;
      highTempC = WeatherData.DEFAULT_VALUE;
    }
    if (!WeatherValidator.isValidFahrenheitRange(lowTempF, highTempF)) {
      lowTempF = WeatherData.DEFAULT_VALUE;
      highTempF = WeatherData.DEFAULT_VALUE;
    }
    JSONObject jdate = jfd.optJSONObject("date");
    if (jdate != null) {
      month = jdate.optInt("month", WeatherData.DEFAULT_VALUE);
      day = jdate.optInt("day", WeatherData.DEFAULT_VALUE);
      // Month and day are checked and reset as a pair; the weekday is stored regardless of that
      // result.
      if (!WeatherValidator.isValidDate(month, day)) {
        month = WeatherData.DEFAULT_VALUE;
        day = WeatherData.DEFAULT_VALUE;
      }
      weekday = jdate.optString("weekday");
    }
  }

  @Override
  public String toString() {
    return "" + "Condition: " + icon + " desc: " + conditions + " lowTempC: " + lowTempC + " lowTempF: " + lowTempF;
  }
}
