// Stand-in for the ad framework's AcbNativeAdIconView: the icon slot of a native ad.
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class AcbNativeAdIconView extends ImageContainer {
    public AcbNativeAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultIcon(Drawable icon) {
        setDefaultImage(icon);
    }
}
