/*
 * Replaces the characters it covers with its own fixed string, painted with a horizontal gradient
 * from startColor to endColor across the string's measured width.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;
import android.text.style.UpdateAppearance;

public class GradientTextSpan extends ReplacementSpan implements UpdateAppearance {

    private String text;
    private float textWidth;
    private int startColor;
    private int endColor;

    public GradientTextSpan(String text, int startColor, int endColor){
        this.text = text;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is measured once, with the first paint passed in, and then cached; 0 means
        // "not measured", so an empty string is re-measured on every call.
        if(textWidth==0){
            textWidth = paint.measureText(this.text);
        }
        return Math.round(textWidth);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        // The gradient spans textWidth starting at x, so it relies on getSize having run first;
        // CLAMP keeps the end colors past either edge.
        paint.setShader(new LinearGradient(x, y, x + textWidth, y, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawText(this.text, x, y, paint);
    }

}
