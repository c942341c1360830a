package com.easy.cool.next.home.screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The weather shown on the desktop, the minus-one page and the Moment panel. A query goes out
 * by the device's last known location (LocatorType DEVICE, location permission needed) or lets
 * the server place the device by its address (IP). A new result replaces the old one and posts
 * "weather_condition_changed"; a failed query keeps the old one. refresh() asks again only when
 * the data is older than 30 minutes.
 */
public class WeatherManager implements WeatherListener {
    static final long REFRESH_INTERVAL_MS = 30 * 60 * 1000L;
    /** The keyword that lets the weather server place the caller by its IP address. */
    static final String IP_KEYWORD = "autoip";

    private static WeatherManager instance;

    /** The home screen while it is up; null otherwise. */
    private Activity launcher;
    private LocatorType.Mode locatorType = LocatorType.Mode.IP;
    private WeatherData weatherData;
    private long updateTime;

    public static synchronized WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    public void attach(Activity launcher) {
        setLauncher(launcher);
    }

    public void setLauncher(Activity launcher) {
        this.launcher = launcher;
    }

    public Activity getLauncher() {
        return launcher;
    }

    public void setLocatorType(LocatorType.Mode mode) {
        locatorType = mode;
    }

    public boolean hasData() {
        return weatherData != null;
    }

    public WeatherData getWeatherData() {
        return weatherData;
    }

    /** The desktop is up: the weather is brought up to date. */
    public void onDesktopReady() {
        refresh();
    }

    /** Before the first screen: a query starts now so the weather is there when the desktop is. */
    public void prefetch() {
        if (weatherData == null) {
            requestUpdate();
        }
    }

    public void refresh() {
        if (weatherData == null || System.currentTimeMillis() - updateTime > REFRESH_INTERVAL_MS) {
            requestUpdate();
        }
    }

    public void requestUpdate() {
        Location location = locatorType == LocatorType.Mode.DEVICE ? getLastLocation() : null;
        WeatherQuery query = location != null
                ? new WeatherQuery(location.getLatitude(), location.getLongitude(), this)
                : new WeatherQuery(IP_KEYWORD, this);
        query.start();
    }

    @Override
    public void onWeatherResult(boolean success, WeatherData weather) {
        if (success && weather != null) {
            weatherData = weather;
            updateTime = System.currentTimeMillis();
            EventBus.post("weather_condition_changed");
        }
    }

    /** The temperature now in the chosen unit and the words for the weather, "10°C Rain"; "" without weather. */
    public String getWeatherText() {
        if (weatherData == null) {
            return "";
        }
        CurrentCondition now = weatherData.getCurrentCondition();
        String temperature = TemperatureUnit.isFahrenheit() ? now.getTempF() + "°F" : now.getTempC() + "°C";
        return temperature + " " + getConditionText(now.getIcon());
    }

    /** The words for a kind of weather, as the cards show it. */
    public String getConditionText(WeatherData.WeatherIcon icon) {
        Context context = HomeApplication.getAppContext();
        switch (icon == null ? WeatherData.WeatherIcon.UNKNOWN : icon) {
            case SUNNY:
                return context.getString(R.string.weather_sunny);
            case MOSTLY_SUNNY:
                return context.getString(R.string.weather_mostly_sunny);
            case PARTLY_CLOUDY:
                return context.getString(R.string.weather_partly_cloudy);
            case CLOUDY:
                return context.getString(R.string.weather_cloudy);
            case FOG:
                return context.getString(R.string.weather_fog);
            case RAIN:
                return context.getString(R.string.weather_rain);
            case THUNDERSTORM:
                return context.getString(R.string.weather_thunderstorm);
            case SLEET:
                return context.getString(R.string.weather_sleet);
            case SNOW:
                return context.getString(R.string.weather_snow);
            default:
                return "";
        }
    }

    private Location getLastLocation() {
        Context context = HomeApplication.getAppContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
