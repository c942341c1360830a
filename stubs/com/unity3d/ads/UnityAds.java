// Stand-in for Unity Ads' UnityAds entry point: init succeeds; no placement ever becomes ready.
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public final class UnityAds {
    private static volatile boolean initialized;
    private static volatile IUnityAdsExtendedListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener listener) {
        initialize(activity, gameId, listener, false);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener listener,
            boolean testMode) {
        if (listener != null) {
            UnityAds.listener = listener;
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setListener(IUnityAdsExtendedListener listener) {
        UnityAds.listener = listener;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public enum PlacementState {
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
    }
}
