/*
 * Calls PermissionRequester once READ_PHONE_STATE is granted. If the permission is already held,
 * requestPermission acts at once. Otherwise it registers a listener for the permission-grant
 * event, which makes the same call when the granted permission's name matches. Two singleton flags
 * keep both the request and the listener registration from happening twice.
 */
package com.easy.cool.next.home.screen;

import android.content.pm.PackageManager;

public class PhoneStatePermission {
    private static PhoneStatePermission instance = new PhoneStatePermission();
    private boolean permissionRequested;
    private boolean listenerRegistered;

    private PhoneStatePermission() {
    }

    public static PhoneStatePermission getInstance() {
        return instance;
    }

    public void requestPermission() {
        // Once a request has been made, later calls do nothing.
        if (!this.permissionRequested) {
            boolean granted;
            if (PermissionCompat.checkSelfPermission(HomeApplication.getAppContext(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                granted = false;
            }
            if (granted) {
                PermissionRequester.getInstance().requestPermission(HomeApplication.getAppContext());
                this.permissionRequested = true;
                return;
            }
            // Wait until the permission is granted later on
            if (this.listenerRegistered) {
                return;
            }
            // Set before registering, so a repeat call while the permission is still missing adds
            // no second listener.
            this.listenerRegistered = true;
            EventBus.register("super.util.permission.grant", new EventListener() {
                @Override
                public void onEvent(String event, EventData extras) {
                    // The flag is rechecked because a later direct call may already have made the
                    // request after this listener was registered.
                    if (!PhoneStatePermission.this.permissionRequested && "android.permission.READ_PHONE_STATE".equals(extras.getString("super.util.permission.change.name"))) {
                        PermissionRequester.getInstance().requestPermission(HomeApplication.getAppContext());
                        PhoneStatePermission.this.permissionRequested = true;
                    }
                }
            });
        }
    }
}
