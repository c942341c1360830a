package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * An ad request for one placement: the context it is made in and the placement's name.
 */
public class AdRequestFactory {
    private final Context context;
    private final String placementName;

    private AdRequestFactory(Context context, String placementName) {
        this.context = context;
        this.placementName = placementName;
    }

    public static AdRequestFactory forPlacement(Context context, String placementName) {
        return new AdRequestFactory(context, placementName);
    }

    public Context getContext() {
        return context;
    }

    public String getPlacementName() {
        return placementName;
    }
}
