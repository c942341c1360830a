/*
 * Requests updates from whichever of the platform LocationManager's network and GPS providers are
 * enabled. The first fix from either provider goes to the callback, and then both listeners are
 * removed. If neither provider is enabled, the callback receives the error LBSOff and nothing is
 * registered. stop unregisters any remaining listeners and clears the callback, so later fixes are
 * dropped.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * used platform location manager, when play service is not available
 */
class PlatformLocator {
    private Context context;
    private LocationListener networkListener;
    private LocationListener gpsListener;
    private long minTime;
    private float minDistance;
    private LocationCallback callback;

    /**
     * context, minTime and minDistance are stored before any listener is created, because
     * createListener reads all three.
     */
    void start(Context context, long minTime, float minDistance, final LocationCallback callback) {
        this.context = context;
        this.minTime = minTime;
        this.minDistance = minDistance;
        this.callback = callback;
        final LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkAvailable || gpsAvailable) {
            if (networkAvailable) {
                networkListener = createListener(LocationManager.NETWORK_PROVIDER);
            }
            if (gpsAvailable) {
                gpsListener = createListener(LocationManager.GPS_PROVIDER);
            }
        } else {
            // No listener is registered in this case, so a later stop has nothing to remove.
            callback.onError("LBSOff");
        }
    }

    /**
     * Registers a listener for one provider and returns it, so stop can unregister it later.
     */
    private LocationListener createListener(final String provider) {
        LocationListener listener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                // A null location is still forwarded to the callback.
                if (Logger.isDebug()) {
                    Logger.log(provider + " " + (location == null ? "null" : location.toString()));
                }
                if (callback != null) {
                    callback.onLocation(location);
                }
                // Stopping after the first fix from either provider also unregisters the other,
                // and clearing the callback means it sees at most one fix per start.
                stop();
            }
        };

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
        return listener;
    }

    void stop() {
        // Reads the context that start stored, so start must have run first.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (networkListener != null) {
            locationManager.removeUpdates(networkListener);
            networkListener = null;
        }

        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        }

        callback = null;
    }
}
