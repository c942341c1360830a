// Stand-in for the AppLovin SDK's AppLovinAdView: a banner view.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdClickListener;

public class AppLovinAdView extends FrameLayout {
    private AppLovinAdClickListener clickListener;

    public AppLovinAdView(Context context) {
        super(context);
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void destroy() {
        clickListener = null;
        removeAllViews();
    }
}
