package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A weather query result: the current condition, the forecast days
 * (forecast.simpleforecast.forecastday) and the hourly forecast (hourly_forecast). When the first
 * hour disagrees with the current observation, the current condition takes its values
 * (CurrentCondition.mergeHourly).
 */
public class WeatherData {
  /** Stands for a missing or rejected value. */
  public static final int DEFAULT_VALUE = -999;

  private final CurrentCondition currentCondition;
  private final List<ForecastDay> forecastDays = new ArrayList<>();
  private final List<HourlyForecast> hourlyForecasts = new ArrayList<>();

  /**
   * @throws WeatherParseException when the response has no forecast days
   */
  public WeatherData(JSONObject data) throws WeatherParseException {
    currentCondition = new CurrentCondition(data);
    JSONObject forecast = data.optJSONObject("forecast");
    JSONObject simple = forecast == null ? null : forecast.optJSONObject("simpleforecast");
    JSONArray days = simple == null ? null : simple.optJSONArray("forecastday");
    if (days == null || days.length() == 0) {
      throw new WeatherParseException("No forecast days in weather data");
    }
    for (int i = 0; i < days.length(); i++) {
      JSONObject day = days.optJSONObject(i);
      if (day != null) {
        forecastDays.add(new ForecastDay(day));
      }
    }
    JSONArray hours = data.optJSONArray("hourly_forecast");
    if (hours != null) {
      for (int i = 0; i < hours.length(); i++) {
        JSONObject hour = hours.optJSONObject(i);
        if (hour != null) {
          hourlyForecasts.add(new HourlyForecast(hour));
        }
      }
    }
    if (!hourlyForecasts.isEmpty()) {
      currentCondition.mergeHourly(hourlyForecasts.get(0));
    }
  }

  public CurrentCondition getCurrentCondition() {
    return currentCondition;
  }

  public List<ForecastDay> getForecastDays() {
    return forecastDays;
  }

  public List<HourlyForecast> getHourlyForecasts() {
    return hourlyForecasts;
  }

  public static class WeatherParseException extends Exception {
    public WeatherParseException(String message) {
      super(message);
    }
  }

  /**
   * Weather kinds by the server's icon names; "nt_" names (night) map to the same kinds.
   */
  public enum WeatherIcon {
    SUNNY("sunny", "clear"),
    MOSTLY_SUNNY("mostlysunny", "partlysunny"),
    PARTLY_CLOUDY("partlycloudy"),
    CLOUDY("cloudy", "mostlycloudy"),
    FOG("fog", "hazy"),
    RAIN("rain", "chancerain"),
    THUNDERSTORM("tstorms", "chancetstorms"),
    SLEET("sleet", "chancesleet"),
    SNOW("snow", "chancesnow", "flurries", "chanceflurries"),
    UNKNOWN();

    private final String[] names;

    WeatherIcon(String... names) {
      this.names = names;
    }

    public static WeatherIcon fromIcon(String icon) {
      if (TextUtils.isEmpty(icon)) {
        return UNKNOWN;
      }
      String name = icon.toLowerCase(Locale.US);
      if (name.startsWith("nt_")) {
        name = name.substring(3);
      }
      for (WeatherIcon value : values()) {
        for (String n : value.names) {
          if (n.equals(name)) {
            return value;
          }
        }
      }
      return UNKNOWN;
    }

    /** From condition text such as "Light Rain" or "Mostly Cloudy". */
    public static WeatherIcon fromConditions(String conditions) {
      if (TextUtils.isEmpty(conditions)) {
        return UNKNOWN;
      }
      String text = conditions.toLowerCase(Locale.US);
      if (text.contains("thunder")) {
        return THUNDERSTORM;
      } else if (text.contains("sleet") || text.contains("ice") || text.contains("hail")) {
        return SLEET;
      } else if (text.contains("snow") || text.contains("flurr")) {
        return SNOW;
      } else if (text.contains("rain") || text.contains("drizzle") || text.contains("shower")) {
        return RAIN;
      } else if (text.contains("fog") || text.contains("haz") || text.contains("mist") || text.contains("smoke")) {
        return FOG;
      } else if (text.contains("partly cloudy") || text.contains("scattered clouds")) {
        return PARTLY_CLOUDY;
      } else if (text.contains("cloud") || text.contains("overcast")) {
        return CLOUDY;
      } else if (text.contains("partly sunny") || text.contains("mostly sunny")) {
        return MOSTLY_SUNNY;
      } else if (text.contains("clear") || text.contains("sunny")) {
        return SUNNY;
      }
      return UNKNOWN;
    }
  }

  /** The 16 compass points and "Variable"; null for anything else. */
  public enum WindDirection {
    NORTH("North", "N"), NNE("NNE"), NE("NE"), ENE("ENE"),
    EAST("East", "E"), ESE("ESE"), SE("SE"), SSE("SSE"),
    SOUTH("South", "S"), SSW("SSW"), SW("SW"), WSW("WSW"),
    WEST("West", "W"), WNW("WNW"), NW("NW"), NNW("NNW"),
    VARIABLE("Variable");

    private final String[] names;

    WindDirection(String... names) {
      this.names = names;
    }

    public static WindDirection fromString(String text) {
      if (text != null) {
        for (WindDirection value : values()) {
          for (String n : value.names) {
            if (n.equalsIgnoreCase(text.trim())) {
              return value;
            }
          }
        }
      }
      return null;
    }
  }
}
