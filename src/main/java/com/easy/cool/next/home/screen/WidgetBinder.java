package com.easy.cool.next.home.screen;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Works out the size options a widget is bound with from the cells it takes on the desktop
 * (a cell is a quarter of the screen width).
 */
public class WidgetBinder {

    public static void applyOptions(Context context, PendingAddWidgetInfo info) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int cellDp = Math.round(metrics.widthPixels / metrics.density / 4f);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, info.minSpanX * cellDp);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, info.minSpanY * cellDp);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, info.spanX * cellDp);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, info.spanY * cellDp);
        info.bindOptions = options;
    }
}
