// Stand-in for the MoPub SDK's NativeAd: a loaded native ad and its event listener. No request
// fills here, so none is ever made.
package com.mopub.nativeads;

import android.view.View;

public abstract class NativeAd {

    public abstract BaseNativeAd getBaseNativeAd();

    public abstract void setMoPubNativeEventListener(MoPubNativeEventListener listener);

    public abstract void destroy();

    public interface MoPubNativeEventListener {

        void onImpression(View view);

        void onClick(View view);
    }
}
