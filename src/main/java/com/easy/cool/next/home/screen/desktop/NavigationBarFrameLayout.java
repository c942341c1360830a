package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.DisplayUtils;

/**
 * A frame that can tint the strip behind the navigation bar: the colour set with
 * setNavigationBarColor is drawn over the bottom nav-bar height of the frame. On devices
 * without a navigation bar there is nothing to tint.
 */
public class NavigationBarFrameLayout extends FrameLayout {
    protected final boolean supportsNavigationBarTint;
    private final int navigationBarHeight;
    private final Paint barPaint = new Paint();

    public NavigationBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        navigationBarHeight = DisplayUtils.getNavigationBarHeight(context);
        supportsNavigationBarTint = navigationBarHeight > 0;
        barPaint.setColor(0);
        setWillNotDraw(false);
    }

    /** 0 (transparent) clears the tint. */
    public void setNavigationBarColor(int color) {
        if (barPaint.getColor() != color) {
            barPaint.setColor(color);
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (supportsNavigationBarTint && barPaint.getColor() != 0) {
            canvas.drawRect(0, getHeight() - navigationBarHeight, getWidth(), getHeight(), barPaint);
        }
    }
}
