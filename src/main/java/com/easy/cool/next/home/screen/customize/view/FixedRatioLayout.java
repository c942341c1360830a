/*
 * Relative layout whose height follows its measured width, with height set to width divided by a
 * ratio read from its styled attributes. With no ratio, or a ratio of zero or less, the parent's
 * height spec is passed on unchanged.
 */
package com.easy.cool.next.home.screen.customize.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.LauncherStyleables;

public class FixedRatioLayout extends RelativeLayout {

    private float ratio;

    public FixedRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, LauncherStyleables
                .FixedRatioLayoutAttrs.FixedRatioLayout);
        // Index 0 of the styleable array; the default of -1 applies when the attribute is absent
        // and turns the ratio off.
        ratio = a.getFloat(0, -1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is taken whatever its mode, so under UNSPECIFIED it may be 0 and the
        // forced height is then 0.
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int hSpec = heightMeasureSpec;
        if (ratio > 0) {
            // Width 1080 at ratio 1.5 gives 720. Width 1000 at ratio 3 gives 333.33, rounded up to
            // 334. EXACTLY forces the height rather than only capping it.
            int h = (int) Math.ceil(w / ratio);
            hSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, hSpec);
    }
}
