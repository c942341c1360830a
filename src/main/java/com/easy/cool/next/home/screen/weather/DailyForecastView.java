package com.easy.cool.next.home.screen.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.ForecastDay;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.TemperatureUnit;
import com.easy.cool.next.home.screen.WeatherFormatter;

/**
 * One day of the forecast list (R.layout.q9): the day, its weather icon and low / high.
 */
public class DailyForecastView extends LinearLayout {
    private TextView dayView;
    private ImageView iconView;
    private TextView temperatureView;

    public DailyForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dayView = findViewById(R.id.daily_forecast_day);
        iconView = findViewById(R.id.daily_forecast_icon);
        temperatureView = findViewById(R.id.daily_forecast_temperature);
    }

    /** The first day reads "Today" instead of its weekday. */
    public void bindForecast(ForecastDay day, boolean today) {
        dayView.setText(today ? getContext().getString(R.string.a34) : day.getWeekday());
        iconView.setImageResource(WeatherFormatter.getIconResource(day.getIcon(), true));
        if (TemperatureUnit.isFahrenheit()) {
            temperatureView.setText(getContext().getString(R.string.bc1,
                    WeatherFormatter.formatTemp(day.getLowTempF()), WeatherFormatter.formatTemp(day.getHighTempF())));
        } else {
            temperatureView.setText(getContext().getString(R.string.bc1,
                    WeatherFormatter.formatTemp(day.getLowTempC()), WeatherFormatter.formatTemp(day.getHighTempC())));
        }
    }
}
