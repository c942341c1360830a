/*
 * Receives either a location fix or an error message string from the fetchers.
 */
package com.easy.cool.next.home.screen;

import android.location.Location;

public interface LocationCallback {
    void onLocation(Location location);
    void onError(String error);
}
