package com.easy.cool.next.home.screen;

import org.json.JSONObject;

/**
 * One hour of the hourly forecast: {"temp": {"english": "66", "metric": "19"}, "icon": "clear",
 * "condition": "Clear"}. Missing or implausible values keep
 * WeatherData.DEFAULT_VALUE.
 */
public class HourlyForecast {
    private int tempC = WeatherData.DEFAULT_VALUE;
    private int tempF = WeatherData.DEFAULT_VALUE;
    private WeatherData.WeatherIcon icon;

    public HourlyForecast(JSONObject jhf) {
        JSONObject temp = jhf.optJSONObject("temp");
        if (temp != null) {
            tempF = temp.optInt("english", WeatherData.DEFAULT_VALUE);
            if (!WeatherValidator.isValidFahrenheit(tempF)) {
                tempF = WeatherData.DEFAULT_VALUE;
            }
            tempC = temp.optInt("metric", WeatherData.DEFAULT_VALUE);
            if (!WeatherValidator.isValidCelsius(tempC)) {
                tempC = WeatherData.DEFAULT_VALUE;
            }
        }
        icon = WeatherData.WeatherIcon.fromIcon(jhf.optString("icon"));
        if (icon == WeatherData.WeatherIcon.UNKNOWN) {
            icon = WeatherData.WeatherIcon.fromConditions(jhf.optString("condition"));
        }
    }

    public int getTempC() {
        return tempC;
    }

    public int getTempF() {
        return tempF;
    }

    public WeatherData.WeatherIcon getIcon() {
        return icon;
    }
}
