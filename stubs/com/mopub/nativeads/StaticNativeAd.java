// Stand-in for the MoPub SDK's StaticNativeAd: the assets and view tracking of a static native ad.
// No request fills here, so none is ever made.
package com.mopub.nativeads;

import android.view.View;

public abstract class StaticNativeAd extends BaseNativeAd {

    public abstract String getTitle();

    public abstract String getText();

    public abstract String getMainImageUrl();

    public abstract String getIconImageUrl();

    public abstract String getCallToAction();

    public abstract String getPrivacyInformationIconImageUrl();

    public abstract String getPrivacyInformationIconClickThroughUrl();

    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void setNativeEventListener(Object listener);

    public abstract void destroy();
}
