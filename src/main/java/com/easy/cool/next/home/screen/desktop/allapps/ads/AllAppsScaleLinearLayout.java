/*
 * Lays out children like a LinearLayout but, whenever the width is fixed exactly, forces the
 * height to a fixed ratio of that width, with the ratio taken from a layout attribute.
 */
package com.easy.cool.next.home.screen.desktop.allapps.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.AppResources;

public class AllAppsScaleLinearLayout extends LinearLayout {

    /**
     * Height-to-width ratio; it is 1.0 when the attribute is absent, which gives a square.
     */
    private float scale;

    public AllAppsScaleLinearLayout(Context context) {
        this(context, null);
    }

    public AllAppsScaleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsScaleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.AllAppsScaleLinearLayout);
        scale = typedArray.getFloat(0, 1.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Example: an exact width of 400px with scale 0.5 gives an exact height of 200px; when the
        // width is not exact, the parent's height spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, widthMode == MeasureSpec.EXACTLY ?
                MeasureSpec.makeMeasureSpec((int) (scale * widthSize), MeasureSpec.EXACTLY)
                : heightMeasureSpec);
    }
}
