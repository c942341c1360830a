// Stand-in for the ad framework's AcbNativeAdPrimaryView: the main image (or media view) slot of a
// native ad.
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.util.AttributeSet;

public class AcbNativeAdPrimaryView extends ImageContainer {
    public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
