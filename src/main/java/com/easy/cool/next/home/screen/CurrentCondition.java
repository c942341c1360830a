/*
 * Parses the current_observation and sun_phase parts of a weather response into one set of
 * readings, which an hourly forecast can correct afterwards. The constructor reads each value with
 * a fallback and passes it to WeatherValidator. Any value it rejects is replaced with
 * WeatherData.DEFAULT_VALUE, so a getter returns either a checked value or that marker.
 * mergeHourly runs on an object that is already built and may overwrite its temperatures and icon.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONObject;

public class CurrentCondition {
  private WeatherData.WeatherIcon icon;
  private String description;
  private int tempF;
  private int tempC;
  private String windDir;
  private double windKph;
  private double windMph;
  private WeatherData.WindDirection windDirection;
  /**
   * Sunrise and sunset fields stay 0, not DEFAULT_VALUE, when the response has no sun_phase block
   * or no sunrise or sunset object inside it.
   */
  private int sunriseHour;
  private int sunriseMinute;
  private int sunsetHour;
  private int sunsetMinute;
  private int feelsLikeF;
  private int feelsLikeC;
  private double humidity;
  private String cityName;
  private Date localTime;
  private Date observationTime;

  public WeatherData.WeatherIcon getIcon() {
    return icon;
  }

  public int getTempC() {
    return tempC;
  }

  public int getTempF() {
    return tempF;
  }

  public WeatherData.WindDirection getWindDirection() {
    return windDirection;
  }

  public double getWindKph() {
    return windKph;
  }

  public double getWindMph() {
    return windMph;
  }

  public double getHumidity() {
    return humidity;
  }

  public int getSunriseHour() {
    return sunriseHour;
  }

  public int getSunriseMinute() {
    return sunriseMinute;
  }

  public int getSunsetHour() {
    return sunsetHour;
  }

  public int getSunsetMinute() {
    return sunsetMinute;
  }

  public String getCityName() {
    return cityName;
  }

  public CurrentCondition(JSONObject root) {
    JSONObject cond = root.optJSONObject("current_observation");
    // Without this block every field keeps its Java default: 0 for numbers and null for icon,
    // description, city and times.
    if (cond == null) {
      Logger.logError("Weather.ResponseParse", "No current_observation found in weather query response");
    } else {
      description = cond.optString("weather");
      icon = WeatherData.WeatherIcon.fromIcon(cond.optString("icon"));
      tempF = cond.optInt("temp_f", WeatherData.DEFAULT_VALUE);
      if (!WeatherValidator.isValidFahrenheit(tempF)) {
        tempF = WeatherData.DEFAULT_VALUE;
      }
      tempC = cond.optInt("temp_c", WeatherData.DEFAULT_VALUE);
      if (!WeatherValidator.isValidCelsius(tempC)) {
        tempC = WeatherData.DEFAULT_VALUE;
      }
      windDir = cond.optString("wind_dir");
      windDirection = WeatherData.WindDirection.fromString(windDir);
      windKph = cond.optDouble("wind_kph", WeatherData.DEFAULT_VALUE);
      if (!WeatherValidator.isValidWindKph(windKph, windDirection)) {
        windKph = WeatherData.DEFAULT_VALUE;
      }
      windMph = cond.optDouble("wind_mph", WeatherData.DEFAULT_VALUE);
      if (!WeatherValidator.isValidWindMph(windMph, windDirection)) {
        windMph = WeatherData.DEFAULT_VALUE;
      }

      // sun_phase is read from the root, not from current_observation, and is skipped entirely
      // when absent.
      JSONObject sunPhase = root.optJSONObject("sun_phase");
      if (sunPhase != null) {
        JSONObject sunrise = sunPhase.optJSONObject("sunrise");
        if (sunrise != null) {
          sunriseHour = sunrise.optInt("hour", WeatherData.DEFAULT_VALUE);
          sunriseMinute = sunrise.optInt("minute", WeatherData.DEFAULT_VALUE);
          // Hour and minute are validated as a pair and reset together, so a valid hour never sits
          // beside a rejected minute.
          if (!WeatherValidator.isValidSunrise(sunriseHour, sunriseMinute)) {
            sunriseHour = WeatherData.DEFAULT_VALUE;
            sunriseMinute = WeatherData.DEFAULT_VALUE;
          }
        }
        JSONObject sunset = sunPhase.optJSONObject("sunset");
        if (sunset != null) {
          sunsetHour = sunset.optInt("hour", WeatherData.DEFAULT_VALUE);
          sunsetMinute = sunset.optInt("minute", WeatherData.DEFAULT_VALUE);
          if (!WeatherValidator.isValidSunset(sunsetHour, sunsetMinute)) {
            sunsetHour = WeatherData.DEFAULT_VALUE;
            sunsetMinute = WeatherData.DEFAULT_VALUE;
          }
        }
      }

      feelsLikeF = cond.optInt("feelslike_f", WeatherData.DEFAULT_VALUE);
      if (!WeatherValidator.isValidFahrenheit(feelsLikeF)) {
        feelsLikeF = WeatherData.DEFAULT_VALUE;
      }
      feelsLikeC = cond.optInt("feelslike_c", WeatherData.DEFAULT_VALUE);
      if (!WeatherValidator.isValidCelsius(feelsLikeC)) {
        feelsLikeC = WeatherData.DEFAULT_VALUE;
      }
      // Humidity arrives as text such as "65%": the percent sign is stripped and the rest is
      // parsed, giving 65.0. An empty string maps to DEFAULT_VALUE, and text that is not a number
      // fails parsing and is caught below.
      CharSequence s = cond.optString("relative_humidity");
      s = TextUtils.replace(s, new String[] {"%"}, new String[] {""});
      try {
        humidity = TextUtils.isEmpty(s) ? WeatherData.DEFAULT_VALUE : Double.parseDouble(s.toString());
      } catch (NumberFormatException e) {
        e.printStackTrace();
        humidity = WeatherData.DEFAULT_VALUE;
      }
      if (!WeatherValidator.isValidHumidity(humidity)) {
        humidity = WeatherData.DEFAULT_VALUE;
      }

      JSONObject location = cond.optJSONObject("display_location");
      if (location != null) {
        cityName = location.optString("city");
      }

      // Epoch fields are seconds, possibly fractional, and are multiplied by 1000 for the
      // millisecond Date constructor; a missing key yields Date(0).
      localTime = new Date((long)(cond.optDouble("local_epoch", 0.0) * 1000.0));
      observationTime = new Date((long)(cond.optDouble("observation_epoch", 0.0) * 1000.0));
    }
  }

  /**
   * Returns a bit mask of what changed: bit 0 (value 1) when the temperatures were replaced, and
   * bit 1 (value 2) when the icon was filled in. For example, tempC 20 against an hourly 24 with
   * the default threshold 3.0 differs by 4, so both temperatures come from the hourly forecast;
   * with a known icon the result is 1.
   */
  int mergeHourly(HourlyForecast hf) {
    int result = 0;
    float tempThreshold = LocalConfig.getFloat(3.0f, "libWeather", "TemperatureConsistencyThreshold");
    // Only Celsius is compared, but Fahrenheit is replaced alongside it so both units come from
    // the same source.
    if (Math.abs(hf.getTempC() - getTempC()) > tempThreshold) {
      tempC = hf.getTempC();
      tempF = hf.getTempF();
      result |= 1;
    }
    if (icon == WeatherData.WeatherIcon.UNKNOWN) {
      icon = hf.getIcon();
      result |= 1 << 1;
    }
    return result;
  }

  @Override
  public String toString() {
    return "" + "Condition: " + icon + " desc: " + description + " celsius: " + tempC;
  }
}
