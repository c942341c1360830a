/*
 * Wraps a BubbleTextView together with a small marker image, and places the marker on the icon by
 * hand after normal layout. A styled attribute read in the constructor picks the large or the
 * normal variant. That choice then decides which child id is used as the icon and which top offset
 * is used for the marker. onFinishInflate must run before onLayout, getIcon or
 * setMarkerVisibility, because those dereference the children it looks up.
 */
package com.easy.cool.next.home.screen.desktop.allapps;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.easy.cool.next.home.screen.IconSettings;
import com.easy.cool.next.home.screen.LauncherStyleables;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;

public class PredictedBubbleTextView extends FrameLayout {
    private BubbleTextView icon;
    private ImageView markerView;
    private boolean isLarge;

    public PredictedBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(
                attrs, LauncherStyleables.Styleable.PredictedBubbleTextView, 0, 0);
        // Index 0 is the first attribute of the PredictedBubbleTextView styleable, and it defaults
        // to false. The array is recycled right away because only this flag is kept.
        isLarge = a.getBoolean(0, false);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The large variant looks up a different child id for its icon. The marker id is the same
        // in both variants.
        icon = (BubbleTextView) ViewUtils.findView(this, isLarge ? R.id.yj : R.id.y8);
        markerView = (ImageView) ViewUtils.findView(this, R.id.y9);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The marker's centre sits 40% of the icon size right of the view centre. For example,
        // with width 100, iconSize 60 and a 20-wide marker, left = 50 + 24 - 10 = 64.
        int left = (int) (getWidth() / 2 + (icon.getIconSize() * 0.8f) / 2f - markerView.getWidth() / 2);
        int top;
        if (isLarge) {
            // Vertically, the marker's centre sits 90% of the way down the icon, measured from the
            // min gap in the large variant or from the first top offset in the normal one.
            top = (int) (IconSettings.getMinGap() + icon.getIconSize() * 0.9f - markerView.getHeight() / 2);
        } else {
            top = (int) (IconSettings.getFirstTopOffset() + icon.getIconSize() * 0.9f - markerView.getHeight() / 2);
        }

        int right = left + markerView.getWidth();
        // The marker is clamped inside the right edge. For example, with width 40, iconSize 60 and
        // a 20-wide marker, left would be 34 and right 54, so right becomes 40 and left becomes
        // 20.
        if (right > getWidth()) {
            right = getWidth();
            left = right - markerView.getWidth();
        }

        markerView.layout(left, top,
                right,
                top + markerView.getHeight());
    }

    public BubbleTextView getIcon() {
        return icon;
    }

    public void setMarkerVisibility(int visibility) {
        markerView.setVisibility(visibility);
    }
}
