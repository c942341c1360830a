/*
 * Drives five WheelView columns for year, month, day, hour and minute inside a given layout and
 * reads the picked values back as text. setup must run before either format method, since it looks
 * the wheels up in rootView, fills them with numeric ranges and positions them. Two selection
 * listeners keep the day column's length in step with the chosen month and year, clamping the
 * selected day when the month gets shorter. The PickerMode then hides the columns it doesn't use
 * and sets one text size for all of them.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;

import com.easy.cool.next.home.screen.applock.forgetpassword.timepickerview.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class DateTimePicker {

    /**
     * Inclusive bounds of the year wheel; wheel index i stands for the year minYear + i.
     */
    private int minYear = 1990;
    private int maxYear = 2100;
    private View rootView;

    private PickerConstants.PickerMode mode;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    public DateTimePicker(View view, PickerConstants.PickerMode mode) {
        this.rootView = view;
        this.mode = mode;
        setRootView(view);
    }

    /**
     * Takes calendar values (month 1 to 12, day 1 to 31, hour 0 to 23, minute 0 to 59, year from
     * minYear to maxYear) and turns each into a zero-based wheel index.
     */
    public void setup(int year, int month, int day, int hour, int minute) {
        String[] longMonth = new String[] { "1", "3", "5", "7", "8", "10", "12" };//大月
        String[] shortMonth = new String[] { "4", "6", "9", "11" };//小月
        final List<String> longMonthList = Arrays.asList(longMonth);
        final List<String> shortMonthList = Arrays.asList(shortMonth);

        Context context = rootView.getContext();
        yearWheel = rootView.findViewById(R.id.z5);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this.minYear, this.maxYear);
        yearWheel.setAdapter(numericWheelAdapter, false);
        yearWheel.setLabel(context.getString(R.string.gb));
        // For example, the year 2024 becomes index 34.
        yearWheel.setCurrentItem(year - this.minYear);

        monthWheel = rootView.findViewById(R.id.z6);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
        monthWheel.setAdapter(monthAdapter, true);
        monthWheel.setCurrentItem(month - 1);

        dayWheel = rootView.findViewById(R.id.z7);
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 31);
        dayWheel.setAdapter(dayAdapter, false);
        // The day wheel starts with 31 entries whatever the month. It is resized to the starting
        // month below, once the listeners are attached.
        dayWheel.setCurrentItem(day - 1);

        hourWheel = rootView.findViewById(R.id.z8);
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23);
        hourWheel.setAdapter(hourAdapter, false);
        hourWheel.setLabel(context.getString(R.string.g9));
        hourWheel.setCurrentItem(hour);

        minuteWheel = rootView.findViewById(R.id.z9);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0, 59);
        minuteWheel.setAdapter(minuteAdapter, false);
        minuteWheel.setLabel(context.getString(R.string.g_));
        minuteWheel.setCurrentItem(minute);

        // Recomputes the day count when the year changes, since only February depends on the year.
        // It applies the Gregorian leap rule: 2024 gives 29 days, 2100 gives 28 because it is
        // divisible by 100 but not by 400, and 2000 gives 29 because it is divisible by 400.
        final IntCallback yearChangedCallback = new IntCallback() {
            @Override
            public void onResult(int index) {
                int year = minYear + index;
                int id = 31;
                if (longMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    id = 31;
                } else if (shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    id = 30;
                } else {
                    if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                        id = 29;
                    } else {
                        id = 28;
                    }
                }
                if (id == 31 || id == 30) {
                    NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1, id);
                    dayWheel.setAdapter(numericWheelAdapter, false);
                } else {
                    // In MONTH_DAY mode the year column is hidden, so February gets 29 days and
                    // the 29th stays selectable whatever year index the hidden wheel holds.
                    if (mode == PickerConstants.PickerMode.MONTH_DAY) {
                        // 月日模式下二月固定为 29 天
                        id = 29;
                        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1, id);
                        dayWheel.setAdapter(numericWheelAdapter, false);
                    } else {
                        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1, id);
                        dayWheel.setAdapter(numericWheelAdapter, false);
                    }
                }
                // If the old day index no longer fits, it is clamped to the last day: day 31
                // (index 30) in a 30-day month becomes day 30 (index 29).
                if (dayWheel.getCurrentItem() > id - 1) {
                    dayWheel.setCurrentItem(id - 1);
                }
            }
        };

        // Uses the same day-count rule as the year callback, keyed on the newly selected month;
        // here MONTH_DAY is decided before the leap test, so the year is never read in that mode.
        final IntCallback monthChangedCallback = new IntCallback() {
            @Override
            public void onResult(int index) {
                int month = index + 1;
                int id = 31;
                if (longMonthList.contains(String.valueOf(month))) {
                    id = 31;
                } else if (shortMonthList.contains(String.valueOf(month))) {
                    id = 30;
                } else {
                    if (mode == PickerConstants.PickerMode.MONTH_DAY) {
                        id = 29;
                    } else if (((yearWheel.getCurrentItem() + minYear) % 4 == 0
                            && (yearWheel.getCurrentItem() + minYear) % 100 != 0)
                            || ((yearWheel.getCurrentItem() + minYear) % 400 == 0)) {
                        id = 29;
                    } else {
                        id = 28;
                    }
                }
                if (id == 31 || id == 30) {
                    NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1, id);
                    dayWheel.setAdapter(numericWheelAdapter, false);
                } else {
                    if (mode == PickerConstants.PickerMode.MONTH_DAY) {
                        // 月日模式下二月固定为 29 天
                        id = 29;
                        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1, id);
                        dayWheel.setAdapter(numericWheelAdapter, false);
                    } else {
                        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1, id);
                        dayWheel.setAdapter(numericWheelAdapter, false);
                    }
                }
                if (dayWheel.getCurrentItem() > id - 1) {
                    dayWheel.setCurrentItem(id - 1);
                } else {
                    // Re-applies the unchanged index to the wheel after the new adapter has been
                    // set.
                    dayWheel.setCurrentItem(dayWheel.getCurrentItem());
                }
            }
        };
        // Attached after the starting positions are set; the month callback then sizes the day
        // wheel once for the starting month and year.
        yearWheel.setOnItemSelectedListener(yearChangedCallback);
        monthWheel.setOnItemSelectedListener(monthChangedCallback);
        monthChangedCallback.onResult(monthWheel.getCurrentItem());
        // The value 6 is kept only when no case below matches the mode.
        int textSize = 6;
        switch (mode) {
            case ALL:
                textSize = 18;
                break;
            case MONTH_DAY_HOUR_MIN:
                textSize = 18;
                yearWheel.setVisibility(View.GONE);
                break;
            case MONTH_DAY:
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                yearWheel.setVisibility(View.GONE);
                textSize = 20;
                break;
            case YEAR_MONTH:
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                textSize = 24;
                break;
            case YEAR_MONTH_DAY:
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                textSize = 24;
                break;
            case HOURS_MINS:
                yearWheel.setVisibility(View.GONE);
                monthWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                textSize = 24;
                break;
            default:
                break;
        }
        // Applied to every wheel, hidden ones included.
        dayWheel.setTextSize(textSize);
        monthWheel.setTextSize(textSize);
        yearWheel.setTextSize(textSize);
        hourWheel.setTextSize(textSize);
        minuteWheel.setTextSize(textSize);
    }

    /**
     * Builds year-month-day hour:minute from wheel indexes with no zero padding, so indexes 34, 2,
     * 4, 9 and 5 give 2024-3-5 9:5. Every wheel is read, hidden or not, so in modes without a year
     * the year part is whatever index that wheel holds.
     */
    public String formatDateTime() {
        StringBuffer sb = new StringBuffer();
        sb.append((yearWheel.getCurrentItem() + minYear)).append("-")
                .append((monthWheel.getCurrentItem() + 1)).append("-")
                .append((dayWheel.getCurrentItem() + 1)).append(" ")
                .append(hourWheel.getCurrentItem()).append(":")
                .append(minuteWheel.getCurrentItem());

        return sb.toString();
    }

    /**
     * Month and day only, unpadded: month index 11 and day index 24 give 12-25.
     */
    public String formatMonthDay() {
        StringBuffer sb = new StringBuffer();
        sb.append((monthWheel.getCurrentItem() + 1)).append("-")
                .append((dayWheel.getCurrentItem() + 1));
        return sb.toString();
    }

    /**
     * Uses the same field order as formatDateTime but with two-digit fields; the one static
     * instance is shared by every picker.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * setup reads rootView, so a new root must be set before setup runs; wheels found earlier keep
     * pointing into the old root.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
}
