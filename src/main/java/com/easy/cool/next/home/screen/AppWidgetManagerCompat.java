package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;

/**
 * The system's widget manager as the launcher uses it: provider info, binding a widget id and
 * starting a widget's configuration screen.
 */
public class AppWidgetManagerCompat {
    private static AppWidgetManagerCompat instance;
    private final AppWidgetManager appWidgetManager;

    private AppWidgetManagerCompat(Context context) {
        appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
    }

    public static synchronized AppWidgetManagerCompat getInstance(Context context) {
        if (instance == null) {
            instance = new AppWidgetManagerCompat(context);
        }
        return instance;
    }

    public AppWidgetProviderInfo getAppWidgetInfo(int appWidgetId) {
        return appWidgetManager.getAppWidgetInfo(appWidgetId);
    }

    public UserHandle getUser(AppWidgetProviderInfo info) {
        return UserHandle.fromUser(info.getProfile());
    }

    /** Binds the id to the provider if the launcher may; false when the user must allow it. */
    public boolean bindAppWidgetIdIfAllowed(int appWidgetId, AppWidgetProviderInfo info, Bundle options) {
        return appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.getProfile(), info.provider, options);
    }

    /** Opens the widget's configuration screen, whose result comes back with requestCode. */
    public void startConfigActivity(AppWidgetProviderInfo info, int widgetId, Activity activity,
                                    AppWidgetHost host, int requestCode) {
        try {
            host.startAppWidgetConfigureActivityForResult(activity, widgetId, 0, requestCode, null);
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.w("AppWidgetManagerCompat", "No configuration screen for widget " + widgetId + ": " + e);
        }
    }
}
