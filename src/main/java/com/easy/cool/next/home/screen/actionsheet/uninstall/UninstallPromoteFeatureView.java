package com.easy.cool.next.home.screen.actionsheet.uninstall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One feature suggested by the uninstall popup: its icon, which the popup sets.
 */
public class UninstallPromoteFeatureView extends FrameLayout {
    private final ImageView featureImage;

    public UninstallPromoteFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        featureImage = new ImageView(context);
        featureImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(featureImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFeatureImageView(int resId) {
        featureImage.setImageResource(resId);
    }
}
