package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.ViewGroup;

import com.bravoria.call.activity.RequestPermissionsActivity;

/**
 * The app's side of the call-flash library (registered with ScreenFlashManager2.register): its
 * switches and defaults, the settings page's menu and footer, the permission screens' dialog
 * and analytics callbacks, and the component the library uses to reach calls (getActivityClass).
 * The library's events go to the app's analytics.
 */
public abstract class ScreenFlashHostImpl implements ScreenFlashHost.IHost {

    @Override
    public void report(boolean flag, String event, String... params) {
        Analytics.logEvent(event, flag, params);
    }

    public abstract boolean isAvailable();

    public abstract int getDefaultTheme();

    public abstract void onResume();

    public abstract void onAttach(Context activity);

    public abstract boolean isDefaultSwitchOn();

    public abstract ScreenFlashManager2.DefaultSettings getSettings();

    public abstract ScreenFlashMenuHelper getMenuHelper();

    public abstract CallFlag getFlag();

    public abstract RequestPermissionsActivity.l getPermissionDialog();

    public abstract RequestPermissionsActivity.S getPermissionCallback();

    public abstract CallHelper getCallHelper();

    public abstract Class getActivityClass();

    public abstract void onStart();

    public abstract void onReset();

    public abstract void showFooter(ViewGroup header);

    public abstract void onDestroy();
}
