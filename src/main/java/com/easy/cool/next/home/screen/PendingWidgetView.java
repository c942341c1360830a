package com.easy.cool.next.home.screen;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;

/**
 * Stands in the cells of a restored widget that is not ready yet: its widget id still has to be
 * bound again (restore flag 1) or the provider's configuration screen still has to run (flag 4).
 * It shows the provider app's icon, greyed while the launcher may not bind widgets; a tap starts
 * what the widget waits for.
 */
public class PendingWidgetView extends android.appwidget.AppWidgetHostView {
    private final PromoInfo info;
    private final boolean disabled;
    private IconCallback iconCallback;
    private LauncherAppWidgetProviderInfo providerInfo;

    public PendingWidgetView(Context context, PromoInfo info, boolean disabled) {
        super(context);
        this.info = info;
        this.disabled = disabled;
        setTag(info);
        setWillNotDraw(false);
    }

    public void setIconCallback(IconCallback callback) {
        iconCallback = callback;
        invalidate();
    }

    @Override
    public void setAppWidget(int appWidgetId, AppWidgetProviderInfo info) {
        super.setAppWidget(appWidgetId, info);
        providerInfo = info == null || info instanceof LauncherAppWidgetProviderInfo
                ? (LauncherAppWidgetProviderInfo) info
                : LauncherAppWidgetProviderInfo.fromProviderInfo(getContext(), info);
    }

    public LauncherAppWidgetProviderInfo getLauncherAppWidgetProviderInfo() {
        return providerInfo;
    }

    /** The widget is bound but its provider's configuration screen has not run. */
    public boolean needsConfiguration() {
        return (info.restoreStatus & 1) == 0 && (info.restoreStatus & 4) != 0;
    }

    /** The widget id is not bound to the provider yet. */
    public boolean needsRebind() {
        return (info.restoreStatus & 1) != 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (iconCallback == null || info.providerName == null) {
            return;
        }
        Drawable icon = iconCallback.getIcon(info.providerName.getPackageName());
        if (icon == null) {
            return;
        }
        int size = Math.min(getWidth(), getHeight()) / 2;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        icon.setBounds(left, top, left + size, top + size);
        icon.setAlpha(disabled ? 0x66 : 0xFF);
        icon.draw(canvas);
    }
}
