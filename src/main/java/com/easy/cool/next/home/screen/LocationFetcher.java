/*
 * Fetches the device location for a caller, using the Play services fused provider when Play
 * services reports success at construction, and otherwise PlatformLocator over the network and GPS
 * providers. requestLocation stores the callback, starts the chosen path and arms a timeout that
 * reports an error and then calls stop. On the fused path the client is connected, and a repeating
 * task waits for the connection before requesting updates. Fixes then reach the callback through
 * onLocationChanged until stop removes updates and clears the callback, timers and client.
 * getLastKnownLocation is a separate static lookup of the freshest cached fix.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;

/**
 * This class will fetch current location using FusedLocationProviderApi or LocationManager API
 * based on google play service availability
 */
public class LocationFetcher implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Minimum movement in metres between updates, used both for the fused request and for
     * PlatformLocator.
     */
    private static float defaultDisplacement = 100.0f;

    private Context context;
    private Handler handler;
    private GoogleApiClient apiClient;
    private boolean playServicesAvailable;
    private LocationRequest locationRequest;
    private LocationCallback callback;
    /**
     * Default of 30 s; a value of zero or less disables the timeout in requestLocation.
     */
    private int timeoutMillis = 30 * 1000;
    /**
     * Fires once after timeoutMillis, reports a timeout error and stops all fetching.
     */
    private PeriodicTimer timeoutTask;
    private PlatformLocator platformLocator;
    /**
     * Polls for the fused client to connect; it is cancelled once updates are requested, or on
     * stop.
     */
    private PeriodicTimer requestTask;

    /**
     * Constructor
     * @param context
     */
    public LocationFetcher(Context context) {
        this.context = context;
        handler = new Handler();
        // Sets playServicesAvailable, which decides the path requestLocation takes; the fused
        // request and client exist only when it is true.
        if (checkPlayServices()) {
            // Create the LocationRequest object
            locationRequest = LocationRequest.create();
            // Use high accuracy for active fetching
            locationRequest.setInterval(5 * 1000).setFastestInterval(1 * 1000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setSmallestDisplacement(defaultDisplacement);

            // This object supplies both the connection callbacks and the failure listener;
            // onConnected stays empty because requestFusedUpdates polls isConnected instead.
            apiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Used to set the duration of the location fetching.
     * @param timeoutMillis
     */
    public void setTimeout(int timeoutMillis) {
        // Takes effect on the next requestLocation call, not on one already running.
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Use google play service to fetch the location, if google play service is not available, will use platform location manager instead
     * @return
     * A boolean : whether google play service Available
     */
    public boolean checkPlayServices() {
        try {
            // Any exception from the availability check counts as unavailable, which sends
            // requests to the platform path.
            playServicesAvailable = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
        } catch (Exception e) {
            playServicesAvailable = false;
        }
        return playServicesAvailable;
    }

    public static Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) HomeApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        // Expiry in seconds from local config; a missing or non-positive value falls back to 1800
        // seconds, which is 30 minutes.
        int configValue = LocalConfig.getInt(-1, new String[]{"libCommons", "LocationManager",
                "LastKnownLocationExpireTime"});
        int expireTimeInSeconds = configValue <= 0 ? 30 * 60 : configValue;
        Location bestLocation = null;
        // Only fixes newer than now minus the expiry qualify. For example, with 1800 s a fix taken
        // 31 minutes ago is skipped.
        long bestTime = System.currentTimeMillis() - expireTimeInSeconds * 1000;
        // Providers are checked in the order GPS, network, passive, but the newest fix wins
        // whatever its provider, because bestTime rises with each accepted fix.
        String[] providersList = new String[]{LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providersList) {
            boolean providerAvailable = locationManager.isProviderEnabled(provider);
            if (providerAvailable) {
                Location location;
                try {
                    location = locationManager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    if (Logger.isDebug()) {
                        Logger.log(e.toString());
                    }
                    location = null;
                }
                if (Logger.isVerbose() && location != null) {
                    Logger.log("Last location time : " + new SimpleDateFormat("HH:mm:ss").format(location.getTime()));
                }
                // Fixes stamped later than the current time are rejected.
                if (location != null && location.getTime() <= System.currentTimeMillis()
                        && location.getTime() > bestTime) {
                    bestTime = location.getTime();
                    bestLocation = location;
                }
            }
        }
        return bestLocation;
    }

    /**
     * Start fetching location based on google play service if its is available, otherwise with default locationManager
     * @param callback
     */
    public void requestLocation(LocationCallback callback) {
        this.callback = callback;
        // The path depends on the most recent checkPlayServices result, which the constructor set.
        if (playServicesAvailable) {
            requestFusedUpdates();
        } else {
            // clean the old not stopped platform locator
            if (platformLocator != null) {
                platformLocator.stop();
            }

            platformLocator = new PlatformLocator();
            platformLocator.start(context, 1000L, defaultDisplacement, callback);
        }

        // Clean the timout time task
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if (timeoutMillis > 0) {
            timeoutTask = new PeriodicTimer();
            timeoutTask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the field rather than the parameter, so a callback already cleared by
                    // stop receives no timeout error.
                    if (LocationFetcher.this.callback != null) {
                        LocationFetcher.this.callback.onError("Location Time out");
                    }
                    LocationFetcher.this.stop();
                }
            }, timeoutMillis);
        }
    }

    /**
     * Stop to fetching the location actively.
     */
    public void stop() {
        // apiClient is cleared below; a later requestLocation builds a new client for the fused
        // path.
        if (apiClient != null) {
            // Updates are removed only from a connected client; disconnect runs in either case.
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
            apiClient.disconnect();
        }

        callback = null;
        // Clearing the client makes requestFusedUpdates build a fresh one on the next request.
        apiClient = null;

        if (platformLocator != null) {
            platformLocator.stop();
            platformLocator = null;
        }

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if (requestTask != null) {
            requestTask.cancel();
        }
    }

    private void requestFusedUpdates() {
        // Cancelling any earlier poll ensures only one polling task can request updates.
        if (requestTask != null) {
            requestTask.cancel();
        }
        // Needed after stop, which nulls the client that the constructor built.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                    .build();
        }
        if (apiClient != null) {
            if (!apiClient.isConnected()) {
                apiClient.connect();
            }
            // Poll until the client is connected, then request updates once
            requestTask = new PeriodicTimer();
            // Runs on this fetcher's handler. The first tick that finds a connected client cancels
            // the poll and requests updates, so each call requests updates once.
            requestTask.scheduleRepeating(100, new Runnable() {
                @Override
                public void run() {
                    if (apiClient != null && apiClient.isConnected()) {
                        requestTask.cancel();
                        try {
                            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, LocationFetcher.this);
                        } catch (SecurityException e) {
                            if (Logger.isDebug()) {
                                Logger.log(e.toString());
                            }
                            if (callback != null) {
                                callback.onError("SecurityException");
                            }
                        }
                    }
                }
            }, handler, 100);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        String msg;
        // Maps the Play services error code to a readable message for onError, and codes not
        // listed become Unknown error. Fetching is not stopped here; the timeout, if armed, still
        // ends the request.
        switch (connectionResult.getErrorCode()) {
            case ConnectionResult.SUCCESS:
                msg = "Success";
                break;
            case ConnectionResult.SERVICE_MISSING:
                msg = "Service missing";
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                msg = "Service version update required";
                break;
            case ConnectionResult.SERVICE_DISABLED:
                msg = "Service disabled";
                break;
            case ConnectionResult.SIGN_IN_REQUIRED:
                msg = "Sign in required";
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                msg = "Invalid account";
                break;
            case ConnectionResult.RESOLUTION_REQUIRED:
                msg = "Resolution required";
                break;
            case ConnectionResult.NETWORK_ERROR:
                msg = "Network error";
                break;
            case ConnectionResult.INTERNAL_ERROR:
                msg = "Internal error";
                break;
            case ConnectionResult.SERVICE_INVALID:
                msg = "Service invalid";
                break;
            case ConnectionResult.DEVELOPER_ERROR:
                msg = "Developer error";
                break;
            case ConnectionResult.LICENSE_CHECK_FAILED:
                msg = "License check failed";
                break;
            default:
                msg = "Unknown error";
                break;
        }

        if (this.callback != null) {
            this.callback.onError(msg);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fused fix goes to the callback until stop clears it; unlike PlatformLocator, this
        // path does not stop after the first fix.
        if (callback != null)
            callback.onLocation(location);
    }
}
