/*
 * Image view whose size can be derived from a ratio mode and aspect ratio read from attributes,
 * with the arithmetic delegated to ViewUtils.applyMeasure. When that call reports false, the
 * normal ImageView measurement runs instead.
 */
package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.LauncherStyleables;
import com.easy.cool.next.home.screen.ViewUtils;

public class RatioImageView extends AppCompatImageView {
    private int ratioMode;
    private float aspectRatio;

    public RatioImageView(Context context, AttributeSet set) {
        super(context, set);
        TypedArray array = context.obtainStyledAttributes(set, LauncherStyleables.FixedRatioLayoutAttrs.RatioAttr);
        ratioMode = array.getInt(0, 0);
        aspectRatio = array.getFloat(1, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Only the spec sizes are passed, not the modes; the callback's two values become the
        // measured width and height.
        if (!ViewUtils.applyMeasure(ratioMode, aspectRatio, width, height, (left, top) -> {
            setMeasuredDimension(left, top);
        })) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The new ratio is read only by onMeasure, so it takes effect at the next measure pass.
     */
    public void setAspectRatioAndInvalidate(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        this.invalidate();
    }
}
