package com.easy.cool.next.home.screen;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

/**
 * A widget on the desktop: its widget id, its provider, how far its restore has got, and the view
 * that shows it while it is bound.
 */
public class PromoInfo extends ItemInfo {

    /** The widget id of the launcher's own (custom) widgets, which need no id from the system. */
    public static final int CUSTOM_WIDGET_ID = -100;

    /** Restore flag: the widget id is not valid yet, a new one has to be bound. */
    public static final int FLAG_ID_NOT_VALID = 1;

    public int appWidgetId;
    public ComponentName providerName;
    public int restoreStatus;
    public AppWidgetHostView hostView;

    public PromoInfo(int appWidgetId, ComponentName providerName) {
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
        itemType = appWidgetId == CUSTOM_WIDGET_ID ? 5 : 4;
        user = UserHandle.myUserHandle();
    }

    public boolean isCustomWidget() {
        return appWidgetId == CUSTOM_WIDGET_ID;
    }

    public boolean isWidgetIdAllocated() {
        return appWidgetId >= 0 && (restoreStatus & FLAG_ID_NOT_VALID) == 0;
    }

    /**
     * Tells the bound widget the size of its cells on the desktop.
     */
    public void onBindAppWidget(Context launcher) {
        if (hostView == null || isCustomWidget()) {
            return;
        }
        int cellSize = Math.round(launcher.getResources().getDisplayMetrics().widthPixels
                / launcher.getResources().getDisplayMetrics().density / 4f);
        Bundle options = new Bundle();
        options.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, spanX * cellSize);
        options.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, spanX * cellSize);
        options.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, spanY * cellSize);
        options.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, spanY * cellSize);
        hostView.updateAppWidgetOptions(options);
    }
}
