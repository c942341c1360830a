package com.easy.cool.next.home.screen;

/**
 * The wheel sets a DateTimePicker shows.
 */
public class PickerConstants {

    public enum PickerMode {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, MONTH_DAY
    }
}
