/*
 * Frame layout that overrides measuring once both a positive fixed width and a positive fixed
 * height are set. The height is then exactly fixedHeight, and the width is limited with AT_MOST
 * either to fixedWidth or, if flexible width is on and the parent offers more room, to that room
 * capped by maxWidth. With either fixed value at zero or below, it measures like a plain
 * FrameLayout. The setters only store values and do not request a new layout.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class FlexibleFrameLayout
        extends FrameLayout {

    private boolean flexibleWidth;
    private int fixedWidth;
    private int fixedHeight;
    /**
     * A value of zero or below means no cap on the flexible width.
     */
    private int maxWidth;

    public final void setFlexibleWidth(boolean flexibleWidth) {
        this.flexibleWidth = flexibleWidth;
    }

    public final void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public final void setFixedSize(int fixedWidth, int fixedHeight) {
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
    }

    public FlexibleFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.fixedWidth > 0 && this.fixedHeight > 0) {
            int newWidthMeasureSpec;
            int actualWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            // Example: fixedWidth 300, offered width 500: maxWidth 400 gives AT_MOST 400, and
            // maxWidth 0 gives AT_MOST 500. Offered width 200 fails the test and gives AT_MOST
            // 300.
            if (this.flexibleWidth && this.fixedWidth < actualWidth) {
                int newSpecSize;
                if (this.maxWidth > 0) {
                    actualWidth = Math.min(actualWidth, this.maxWidth);
                    newSpecSize = actualWidth;
                } else {
                    newSpecSize = actualWidth;
                }
                newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(newSpecSize, View.MeasureSpec.AT_MOST);
            } else {
                newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.fixedWidth, View.MeasureSpec.AT_MOST);
            }
            // The height is always exactly fixedHeight.
            super.onMeasure(newWidthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.fixedHeight, View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
