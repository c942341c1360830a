// Stand-in for the custom-view library's ClickEffectLayout: a FrameLayout that lays a colour over
// its content, inside rounded corners, while it is pressed.
package com.superapps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClickEffectLayout extends FrameLayout {
    private final Paint effectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float roundCorner;

    public ClickEffectLayout(Context context) {
        this(context, null);
    }

    public ClickEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        effectPaint.setColor(0x33000000);
    }

    public void setRoundCorner(int radius) {
        roundCorner = radius;
        invalidate();
    }

    /**
     * @param colorRes colour resource of the pressed overlay
     */
    public void setEffectColor(int colorRes) {
        effectPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isPressed()) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(bounds, roundCorner, roundCorner, effectPaint);
        }
    }
}
