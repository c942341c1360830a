package com.easy.cool.next.home.screen.desktop.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Parcel;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.ScreenMetrics;
import com.easy.cool.next.home.screen.ThemeDescriptor;

/**
 * A widget provider with the cell spans it takes on the desktop. A custom widget is one the
 * launcher draws itself (the weather clock) rather than a system widget.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
    public boolean isCustomWidget;
    public int spanX;
    public int spanY;
    public int minSpanX;
    public int minSpanY;

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
    }

    /** The provider of one of the launcher's own widgets, named by the widget's class. */
    public LauncherAppWidgetProviderInfo(Context context, ThemeDescriptor widget) {
        isCustomWidget = true;
        provider = new ComponentName(context, widget.getClass());
        spanX = widget.getSpanX();
        spanY = widget.getSpanY();
        minSpanX = widget.getMinSpanX();
        minSpanY = widget.getMinSpanY();
    }

    /** A copy of the system's provider info with its spans worked out for this screen. */
    public static LauncherAppWidgetProviderInfo fromProviderInfo(Context context, AppWidgetProviderInfo info) {
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        LauncherAppWidgetProviderInfo lawpi = new LauncherAppWidgetProviderInfo(p);
        p.recycle();
        if (info instanceof LauncherAppWidgetProviderInfo) {
            lawpi.isCustomWidget = ((LauncherAppWidgetProviderInfo) info).isCustomWidget;
        }
        ScreenMetrics metrics = AppIconManager.getInstance().getScreenMetrics();
        int cellWidth = Math.max(1, metrics.width / metrics.columns);
        int cellHeight = Math.max(1, metrics.height / (metrics.rows + 2));
        lawpi.spanX = span(info.minWidth, cellWidth, metrics.columns);
        lawpi.spanY = span(info.minHeight, cellHeight, metrics.rows);
        lawpi.minSpanX = span(info.minResizeWidth > 0 ? info.minResizeWidth : info.minWidth, cellWidth, metrics.columns);
        lawpi.minSpanY = span(info.minResizeHeight > 0 ? info.minResizeHeight : info.minHeight, cellHeight, metrics.rows);
        return lawpi;
    }

    private static int span(int size, int cell, int max) {
        return Math.max(1, Math.min(max, (int) Math.ceil(size / (float) cell)));
    }
}
