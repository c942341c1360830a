package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.themelab.launcher.ICustomizeService;

/**
 * Applies a theme through a bound customize service and hands the outcome to a callback:
 * RESULT_OK when the service took it, RESULT_CANCELED without a service or when the call failed.
 */
public class ServiceBinder {

    public interface Callback {
        void onResult(int result, Intent data);
    }

    private ICustomizeService service;
    private Callback callback;

    public static ServiceBinder from(Context context) {
        return new ServiceBinder();
    }

    public ServiceBinder withService(ICustomizeService service) {
        this.service = service;
        return this;
    }

    public ServiceBinder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void applyTheme(String packageName) {
        int result = Activity.RESULT_CANCELED;
        if (service != null) {
            try {
                service.applyTheme(packageName);
                result = Activity.RESULT_OK;
            } catch (RemoteException e) {
                Logger.warn("Themes", "Theme not applied: " + packageName);
            }
        }
        if (callback != null) {
            callback.onResult(result, null);
        }
    }
}
