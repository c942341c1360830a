package com.easy.cool.next.home.screen;

/**
 * How the weather cards show temperatures and kinds of weather.
 */
public class WeatherFormatter {

    /** "20°", or "--" for a missing value. */
    public static String formatTemp(int temperature) {
        return temperature == WeatherData.DEFAULT_VALUE ? "--" : temperature + "°";
    }

    public static boolean isDaytime(WeatherModels.WeatherParams params) {
        return params.nowMinutes >= params.sunriseMinutes && params.nowMinutes < params.sunsetMinutes;
    }

    /** The icon of the current weather, by day or by night. */
    public static int getConditionIcon(WeatherData data) {
        CurrentCondition now = data.getCurrentCondition();
        return getIconResource(now.getIcon(), isDaytime(new WeatherModels.WeatherParams(now)));
    }

    /** Clear and partly clear skies have a night icon; the other kinds look the same by night. */
    public static int getIconResource(WeatherData.WeatherIcon icon, boolean daytime) {
        switch (icon == null ? WeatherData.WeatherIcon.UNKNOWN : icon) {
            case SUNNY:
                return daytime ? R.drawable.weather_icon_sunny : R.drawable.weather_icon_clear_night;
            case MOSTLY_SUNNY:
            case PARTLY_CLOUDY:
                return daytime ? R.drawable.weather_icon_partly_cloudy : R.drawable.weather_icon_partly_cloudy_night;
            case CLOUDY:
                return R.drawable.weather_icon_cloudy;
            case FOG:
                return R.drawable.weather_icon_fog;
            case RAIN:
                return R.drawable.weather_icon_rain;
            case THUNDERSTORM:
                return R.drawable.weather_icon_thunderstorm;
            case SLEET:
            case SNOW:
                return R.drawable.weather_icon_snow;
            default:
                return R.drawable.weather_icon_unknown;
        }
    }
}
