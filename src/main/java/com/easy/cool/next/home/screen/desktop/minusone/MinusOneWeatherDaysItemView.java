/*
 * Shows one day of a weather forecast: a day label, a weather icon and a high/low temperature
 * pair. The views are found in onFinishInflate, so bindDay works only after inflation. bindDay
 * picks either a fixed "today" string or a short weekday from toShortWeekday, and chooses Celsius
 * or Fahrenheit values according to TemperatureUnit.
 */
package com.easy.cool.next.home.screen.desktop.minusone;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.ForecastDay;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.TemperatureUnit;
import com.easy.cool.next.home.screen.WeatherFormatter;

public class MinusOneWeatherDaysItemView extends LinearLayout {
    private ImageView iconView;
    private TextView dayView;
    private TextView temperatureView;

    /**
     * Each constructor chains to the three-argument form, with null attributes and style 0 as
     * defaults.
     */
    public MinusOneWeatherDaysItemView(Context context) {
        this(context, null);
    }

    public MinusOneWeatherDaysItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinusOneWeatherDaysItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dayView = findViewById(R.id.aku);
        iconView = findViewById(R.id.akv);
        temperatureView = findViewById(R.id.akw);
    }

    /**
     * A null day leaves the views showing whatever was bound before, which matters when rows are
     * reused.
     */
    public void bindDay(ForecastDay day, boolean todayFormat, boolean showMaxTemperature) {
        if (day != null) {
            if (todayFormat) {
                dayView.setText(getContext().getString(R.string.a34));
            } else {
                dayView.setText(toShortWeekday(day.getWeekday()));
            }
            // Both the day's icon code and the showMaxTemperature flag go to WeatherFormatter to
            // choose the drawable.
            iconView.setImageResource(WeatherFormatter.getIconResource(day.getIcon(), showMaxTemperature));

            // The format string takes the high temperature first and the low second, in the
            // selected unit.
            if (TemperatureUnit.isCelsius()) {
                temperatureView.setText(
                        getContext().getString(R.string.bc1,
                                WeatherFormatter.formatTemp(day.getHighTempC()),
                                WeatherFormatter.formatTemp(day.getLowTempC())));
            } else {
                temperatureView.setText(
                        getContext().getString(R.string.bc1,
                                WeatherFormatter.formatTemp(day.getHighTempF()),
                                WeatherFormatter.formatTemp(day.getLowTempF())));
            }
        }
    }

    /**
     * Maps a full English weekday name to a short label from resources. Null or empty input
     * returns "" before the switch, which also keeps a null out of the string switch, where it
     * would throw. Matching is exact and case-sensitive: "Monday" maps, but "monday" or a
     * localized name falls to default and returns "".
     */
    private String toShortWeekday(String longWeekName) {
        String shortWeekName = "";
        if (TextUtils.isEmpty(longWeekName)) {
            return shortWeekName;
        }
        Resources resources = getContext().getResources();

        // Falls back to an English abbreviation when the resource is not translated
        switch (longWeekName) {
            // For example, if the resource still reads "Sunday" the result is "Sun.", while a
            // translated value is returned as it is.
            case "Sunday":
                shortWeekName = resources.getString(R.string.a12);
                if ("Sunday".equals(shortWeekName)) {
                    shortWeekName = "Sun.";
                }
                break;
            case "Monday":
                shortWeekName = resources.getString(R.string.ti);
                if ("Monday".equals(shortWeekName)) {
                    shortWeekName = "Mon.";
                }
                break;
            case "Tuesday":
                shortWeekName = resources.getString(R.string.a1p);
                if ("Tuesday".equals(shortWeekName)) {
                    shortWeekName = "Tue.";
                }
                break;
            case "Wednesday":
                shortWeekName = resources.getString(R.string.a37);
                if ("Wednesday".equals(shortWeekName)) {
                    shortWeekName = "Wed.";
                }
                break;
            case "Thursday":
                shortWeekName = resources.getString(R.string.a1k);
                if ("Thursday".equals(shortWeekName)) {
                    shortWeekName = "Thu.";
                }
                break;
            case "Friday":
                shortWeekName = resources.getString(R.string.mz);
                if ("Friday".equals(shortWeekName)) {
                    shortWeekName = "Fri.";
                }
                break;
            case "Saturday":
                shortWeekName = resources.getString(R.string.yb);
                if ("Saturday".equals(shortWeekName)) {
                    shortWeekName = "Sat.";
                }
                break;
            default:
                break;
        }
        return shortWeekName;
    }
}
