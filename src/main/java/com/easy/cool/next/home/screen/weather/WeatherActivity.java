package com.easy.cool.next.home.screen.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.CurrentCondition;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.TemperatureUnit;
import com.easy.cool.next.home.screen.WeatherData;
import com.easy.cool.next.home.screen.WeatherFormatter;
import com.easy.cool.next.home.screen.WeatherManager;

/**
 * The weather detail screen: the city and the weather now, the next 24 hours as a curve and the
 * coming days. It follows new weather while open; without weather yet it asks for it.
 */
public class WeatherActivity extends BaseActivity implements HourlyForecastCurve.Host, EventListener {
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity);
        PreferenceStore.getInstance().putBoolean("weather.detail.visited", true);
        EventBus.register("weather_condition_changed", this);
        EventBus.register("weather.display.unit.changed", this);
        bindWeather();
        WeatherManager.getInstance().refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean canAnimate() {
        return resumed;
    }

    @Override
    public void onEvent(String eventType, EventData eventData) {
        bindWeather();
    }

    private void bindWeather() {
        WeatherData data = WeatherManager.getInstance().getWeatherData();
        View content = findViewById(R.id.weather_content);
        TextView empty = findViewById(R.id.weather_empty);
        if (data == null) {
            content.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            return;
        }
        empty.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        CurrentCondition now = data.getCurrentCondition();
        ((TextView) findViewById(R.id.weather_city)).setText(now.getCityName());
        ((TextView) findViewById(R.id.weather_temperature)).setText(
                WeatherFormatter.formatTemp(TemperatureUnit.isFahrenheit() ? now.getTempF() : now.getTempC()));
        ((TextView) findViewById(R.id.weather_condition)).setText(WeatherManager.getInstance().getConditionText(now.getIcon()));
        HourlyForecastCurve curve = findViewById(R.id.weather_hourly);
        if (data.getHourlyForecasts().size() >= 2) {
            curve.setVisibility(View.VISIBLE);
            curve.setHourlyForecasts(data.getHourlyForecasts());
        } else {
            curve.setVisibility(View.GONE);
        }
        ((DailyForecastListView) findViewById(R.id.weather_daily)).setForecasts(data.getForecastDays());
    }
}
