package com.easy.cool.next.home.screen;

import android.content.Context;
import android.location.Location;

/**
 * Finds where the device is: by its network address (IP mode), or through the device's location
 * providers (DEVICE mode), giving up after the given number of seconds.
 */
public class IpLocator {

    public interface Callback {

        void onLocation(boolean isSuccess, double latitude, double longitude);

        void onResult(String ipAddress);
    }

    public static void locate(int timeoutSeconds, LocatorType.Mode mode, final Callback callback) {
        final Context context = HomeApplication.getAppContext();
        if (mode == LocatorType.Mode.IP) {
            ThreadUtils.runInBackground(() -> {
                String ip;
                try {
                    ip = NetworkUtils.getIpAddress(context);
                } catch (Exception e) {
                    ip = "";
                }
                final String address = ip;
                ThreadUtils.runOnMainThread(() -> callback.onResult(address));
            });
            return;
        }
        final PlatformLocator locator = new PlatformLocator();
        final boolean[] done = new boolean[1];
        locator.start(context, 1000L, 0f, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                locator.stop();
                callback.onLocation(true, location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onError(String error) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                locator.stop();
                callback.onLocation(false, 0, 0);
            }
        });
        ThreadUtils.postDelayed(() -> {
            if (!done[0]) {
                done[0] = true;
                locator.stop();
                callback.onLocation(false, 0, 0);
            }
        }, timeoutSeconds * 1000L);
    }
}
