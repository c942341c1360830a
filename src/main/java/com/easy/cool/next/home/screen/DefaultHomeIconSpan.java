/*
 * Draws a drawable resource inline in text as a square of iconSize pixels, centred on the line.
 * getSize fixes the drawable's bounds and stretches the line's font metrics to fit the icon, and
 * draw then places the icon using those same bounds.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class DefaultHomeIconSpan extends ImageSpan {

    private int iconSize;

    public DefaultHomeIconSpan(Context context, int resourceId, int iconSize) {
        super(context, resourceId);
        this.iconSize = iconSize;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        // Bounds are set here and not in the constructor, so draw depends on getSize having run
        // first for the same drawable.
        drawable.setBounds(0, 0, iconSize, iconSize);

        Rect bounds = drawable.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = bounds.bottom - bounds.top;

            // The icon's height is split around a point a quarter of the font height above the
            // baseline. For example, a 40 px icon with a 20 px font gives ascent -25 and descent
            // 15, which is 40 px in total.
            fontMetricsInt.ascent = -(drHeight / 2 + fontHeight / 4);
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = drHeight / 2 - fontHeight / 4;
            fontMetricsInt.descent = fontMetricsInt.bottom;
        }
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();

        // This centres the icon between top and bottom: with top 0, bottom 60 and a 40 px icon, it
        // is drawn from y 10.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

}
