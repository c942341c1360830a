package com.easy.cool.next.home.screen.weather.widget;

import com.easy.cool.next.home.screen.ThemeDescriptor;

/**
 * The launcher's own clock-and-weather widget: four cells wide and two high on the desktop, and
 * it can shrink to one row.
 */
public class WeatherClockWidget implements ThemeDescriptor {

    @Override
    public int getSpanX() {
        return 4;
    }

    @Override
    public int getSpanY() {
        return 2;
    }

    @Override
    public int getMinSpanX() {
        return 4;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }
}
