package com.easy.cool.next.home.screen.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.WeatherData;
import com.easy.cool.next.home.screen.WeatherFormatter;
import com.easy.cool.next.home.screen.WeatherManager;

/**
 * The icon of the weather now, by day or by night, and the unknown icon while there is no weather.
 * It follows new weather while attached.
 */
public class WeatherIconView extends ImageView implements EventListener {

    public WeatherIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every place (type) shows the same icons; the icon is drawn now. */
    public void setViewType(int viewType) {
        refresh();
    }

    public void refresh() {
        WeatherData data = WeatherManager.getInstance().getWeatherData();
        setImageResource(data == null ? R.drawable.weather_icon_unknown : WeatherFormatter.getConditionIcon(data));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register("weather_condition_changed", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
    }

    @Override
    public void onEvent(String eventName, EventData data) {
        refresh();
    }
}
