package com.easy.cool.next.home.screen;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * The launcher's widget host: it hands out widget ids and makes the views that show widgets on the
 * desktop.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {

    public LauncherAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    /** The view of the widget, with its provider's spans. */
    public AppWidgetHostView createWidgetView(Context context, int appWidgetId, AppWidgetProviderInfo info) {
        return createView(context, appWidgetId, info);
    }
}
