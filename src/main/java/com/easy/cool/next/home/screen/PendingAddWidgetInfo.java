package com.easy.cool.next.home.screen;

import android.appwidget.AppWidgetHostView;
import android.os.Bundle;

import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;

/**
 * A widget on its way onto the desktop: its provider, the options to bind it with and, once bound
 * ahead of the drop, its view.
 */
public class PendingAddWidgetInfo extends ComponentItemInfo {
    public LauncherAppWidgetProviderInfo providerInfo;
    public Bundle bindOptions;
    public AppWidgetHostView boundWidget;

    public PendingAddWidgetInfo(LauncherAppWidgetProviderInfo info) {
        providerInfo = info;
        componentName = info.provider;
        itemType = 4;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
    }
}
