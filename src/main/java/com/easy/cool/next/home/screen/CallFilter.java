package com.easy.cool.next.home.screen;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Decides whether calls are tracked for the minus-one contacts card: the page and its contacts
 * card must be on, and the app must be allowed to read the phone state.
 */
public class CallFilter {
    private final Context context;

    public CallFilter(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return DeviceFeatures.isMinusOneEnabled() && DeviceFeatures.isContactsEnabled();
    }

    public boolean isAllowed() {
        return context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
