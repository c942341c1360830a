/*
 * Lays out one row per forecast day, reusing row views between calls. Each setForecasts call
 * detaches all rows, then binds the days in order to cached rows, inflating a new row only when
 * the cache is shorter than the list.
 */
package com.easy.cool.next.home.screen.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ForecastDay;

import java.util.ArrayList;
import java.util.List;

public class DailyForecastListView extends LinearLayout {
    private LayoutInflater inflater;
    private List<DailyForecastView> forecastViews = new ArrayList<>(10);

    public DailyForecastListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            // The inflater is left null in the layout editor, so rows can only be built at
            // runtime.
            inflater = LayoutInflater.from(context);
        }
    }

    public void setForecasts(List<ForecastDay> forecasts) {
        removeAllViews();

        if (null != forecasts) {
            for (int i = 0, size = forecasts.size(); i < size; i++) {
                DailyForecastView forecastView;
                // The cache only grows: rows beyond a shorter list stay cached but detached, ready
                // for a later, longer list.
                if (forecastViews.size() <= i) {
                    forecastView = (DailyForecastView) inflater.inflate(R.layout.q9, this, false);
                    forecastViews.add(forecastView);
                } else {
                    forecastView = forecastViews.get(i);
                }

                // The second argument is true only for the first day in the list.
                forecastView.bindForecast(forecasts.get(i), i == 0);
                addView(forecastView);
            }

            requestLayout();
        }
    }
}
