/*
 * Shows the weather card: current temperature, icon, today's low and high, and condition text,
 * plus one row per forecast day. When WeatherManager has no forecast, it shows an empty view
 * instead. onFinishInflate looks up the views, collects the forecast container's children as day
 * rows in order, attaches one click listener to the current and forecast areas, and calls
 * bindWeather. reload also calls bindWeather, which tints the card background by whether
 * WeatherFormatter reports daytime. getTemperature formats the current reading in the unit
 * TemperatureUnit selects.
 */
package com.easy.cool.next.home.screen.desktop.minusone.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.ForecastDay;
import com.easy.cool.next.home.screen.CurrentCondition;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.TemperatureUnit;
import com.easy.cool.next.home.screen.WeatherData;
import com.easy.cool.next.home.screen.WeatherFormatter;
import com.easy.cool.next.home.screen.WeatherManager;
import com.easy.cool.next.home.screen.WeatherModels.WeatherParams;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOneWeatherDaysItemView;
import com.easy.cool.next.home.screen.weather.WeatherActivity;

import java.util.ArrayList;
import java.util.List;

public class MinusOneWeatherView extends LinearLayout {
    private ImageView conditionIcon;
    private View currentView;
    /**
     * Holds the current reading from the last bind. An empty bind sets it to null, which makes
     * getTemperature return an empty string.
     */
    private CurrentCondition currentWeather;
    private View emptyView;
    private ViewGroup forecastContainer;
    /**
     * Filled once from forecastContainer's children. Its size caps how many forecast days are
     * shown.
     */
    private final List<MinusOneWeatherDaysItemView> dayViews = new ArrayList<>();
    private TextView subtitleView;
    private TextView summaryView;
    private TextView temperatureView;
    private TextView titleView;

    public MinusOneWeatherView(Context context) {
        super(context);
    }

    public MinusOneWeatherView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MinusOneWeatherView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = findViewById(R.id.akm);
        this.emptyView = findViewById(R.id.akn);
        this.currentView = findViewById(R.id.ako);
        this.conditionIcon = findViewById(R.id.akp);
        this.temperatureView = findViewById(R.id.akq);
        this.summaryView = findViewById(R.id.akr);
        this.subtitleView = findViewById(R.id.aks);
        this.forecastContainer = findViewById(R.id.akt);
        // Every child of the container must be a MinusOneWeatherDaysItemView, or the cast throws
        // ClassCastException. Child order becomes day order.
        for (int i = 0; i < this.forecastContainer.getChildCount(); i++) {
            this.dayViews.add((MinusOneWeatherDaysItemView) this.forecastContainer.getChildAt(i));
        }
        // Both areas share this listener. The view's tag string becomes the click_type sent to
        // analytics, so each clickable view needs a string tag.
        OnClickListener onClickListener = view -> {
            PreferenceStore.getInstance().putBoolean("minus.one.page.click", true);
            ((LauncherActivity) MinusOneWeatherView.this.getContext()).startActivitySafely(view, new Intent(MinusOneWeatherView.this.getContext(), WeatherActivity.class), null);
            Analytics.logEvent("B1Screen_Weather_Click", new String[]{"click_type", (String) view.getTag()});
            Analytics.logEvent("B1Screen_Analysis", "B1Screen_Weather_Click", (String) view.getTag());
            Analytics.logEvent("B1Screen_Card_Click", new String[]{"card", "weather"});
            Analytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "weather");
        };
        // These tags tell the two click sources apart in the logged events.
        this.currentView.setTag("current_weather");
        this.forecastContainer.setTag("coming_weather");
        this.currentView.setOnClickListener(onClickListener);
        this.forecastContainer.setOnClickListener(onClickListener);
        bindWeather();
    }

    public void bindWeather() {
        WeatherData weatherData = WeatherManager.getInstance().getWeatherData();
        // Null data or an empty forecast list shows only the empty view. The later
        // forecastDays.get(0) calls rely on this check.
        if (weatherData == null || weatherData.getForecastDays().size() == 0) {
            this.currentWeather = null;
            this.currentView.setVisibility(View.GONE);
            this.forecastContainer.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            // The title gets one fixed color in the empty state and a different one in the filled
            // state.
            this.titleView.setTextColor(-1728053248);
            return;
        }
        this.currentWeather = weatherData.getCurrentCondition();
        this.currentView.setVisibility(View.VISIBLE);
        this.forecastContainer.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.titleView.setTextColor(-1711276033);
        List<ForecastDay> forecastDays = weatherData.getForecastDays();
        // The daytime result decides the background tint and is also passed to every day row.
        boolean isDaytime = WeatherFormatter.isDaytime(new WeatherParams(this.currentWeather));
        if (isDaytime) {
            // SRC_IN replaces the background's colors with the filter color while keeping its
            // alpha. The layout must give this view a background, because getBackground() is
            // called without a null check.
            getBackground().setColorFilter(-13621403, PorterDuff.Mode.SRC_IN);
        } else {
            getBackground().setColorFilter(-13077030, PorterDuff.Mode.SRC_IN);
        }
        this.conditionIcon.setImageResource(WeatherFormatter.getConditionIcon(weatherData));
        this.temperatureView.setText(getTemperature());
        if (TemperatureUnit.isFahrenheit()) {
            // The summary uses forecast day 0, putting the low and high in the chosen unit into
            // string bc1 in that order.
            this.summaryView.setText(getContext().getString(R.string.bc1, WeatherFormatter.formatTemp(forecastDays.get(0).getLowTempF()), WeatherFormatter.formatTemp(forecastDays.get(0).getHighTempF())));
        } else {
            this.summaryView.setText(getContext().getString(R.string.bc1, WeatherFormatter.formatTemp(forecastDays.get(0).getLowTempC()), WeatherFormatter.formatTemp(forecastDays.get(0).getHighTempC())));
        }
        // The condition text comes from the current reading's icon code via WeatherManager.
        this.subtitleView.setText(WeatherManager.getInstance().getConditionText(this.currentWeather.getIcon()));
        // Binds min(days, rows) entries. For example, 7 forecast days with 5 rows binds five. Only
        // index 0 gets true as its second argument.
        for (int i = 0; i < forecastDays.size() && i < this.dayViews.size(); i++) {
            this.dayViews.get(i).bindDay(forecastDays.get(i), i == 0, isDaytime);
        }
    }

    public void reload() {
        bindWeather();
    }

    /**
     * Returns the current reading followed by a °F or °C suffix, chosen by
     * TemperatureUnit.isFahrenheit(). With no reading, it returns an empty string.
     */
    private String getTemperature() {
        if (this.currentWeather == null) {
            return "";
        }
        if (TemperatureUnit.isFahrenheit()) {
            return this.currentWeather.getTempF() + "°F";
        }
        return this.currentWeather.getTempC() + "°C";
    }
}
