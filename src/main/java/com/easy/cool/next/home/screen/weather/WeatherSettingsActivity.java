package com.easy.cool.next.home.screen.weather;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.easy.cool.next.home.screen.BaseSettingsActivity;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.TemperatureUnit;

/**
 * Weather settings: the unit temperatures are shown in, Celsius or Fahrenheit (TemperatureUnit).
 */
public class WeatherSettingsActivity extends BaseSettingsActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    public int getLayoutRes() {
        return R.layout.weather_settings;
    }

    @Override
    public int getTitleRes() {
        return R.string.weather_settings_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadioGroup unitGroup = findViewById(R.id.weather_unit_group);
        unitGroup.check(TemperatureUnit.isFahrenheit() ? R.id.weather_unit_fahrenheit : R.id.weather_unit_celsius);
        unitGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        TemperatureUnit.setFahrenheit(checkedId == R.id.weather_unit_fahrenheit);
        EventBus.post("weather.display.unit.changed");
    }
}
