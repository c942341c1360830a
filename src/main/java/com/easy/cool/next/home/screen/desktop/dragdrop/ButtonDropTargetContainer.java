/*
 * Draws a ripple behind the drop target button it holds. startExpanding grows a circle from the
 * centre until it covers the view, and then the whole view is filled. startShrinking shrinks the
 * circle from its current radius back to nothing. Each dispatchDraw advances the radius by the
 * frames elapsed since the last draw, and it keeps invalidating until the ripple reaches the full
 * or the none state. The four states are shared between the start calls and the drawing.
 */
package com.easy.cool.next.home.screen.desktop.dragdrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.DisplayUtils;

public class ButtonDropTargetContainer extends FrameLayout {
    private RippleState state = RippleState.NONE;
    private float currentRadius = 0;
    private int maxRadius;
    private int rippleSpeed;
    /**
     * The paint gets its color from setRippleColor and is forced to alpha 204 of 255.
     */
    private Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long lastFrameTime;


    public ButtonDropTargetContainer(Context context) {
        this(context, null);
    }

    public ButtonDropTargetContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonDropTargetContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRippleColor(int color) {
        ripplePaint.setColor(color);
        ripplePaint.setAlpha(204);
    }

    public void startExpanding() {
        // The circle is centred in the view, so once its radius exceeds half the diagonal it
        // covers every corner. dispatchDraw switches to a full fill at that point.
        maxRadius = (int) Math.ceil(Math.hypot(getWidth(), getHeight()));
        // Ripple speed grows with the square root of the view diagonal.
        rippleSpeed = (int) (((float) Math.sqrt((float) maxRadius / DisplayUtils.dp(400f))) * DisplayUtils.dp(18f));
        state = RippleState.EXPANDING;
        lastFrameTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void startShrinking() {
        state = RippleState.SHRINKING;
        lastFrameTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Elapsed time is converted to 60 fps frames and rounded, so a redraw less than about 8 ms
        // after the previous one advances the radius by zero.
        int speed = Math.round((SystemClock.uptimeMillis() - lastFrameTime) / 16.6666667f);
        lastFrameTime = SystemClock.uptimeMillis();
        if (state == RippleState.EXPANDING) {
            // Expanding continues from the current radius, which is 0 after a full shrink but may
            // be partway if a shrink was interrupted.
            currentRadius += rippleSpeed * speed;
            if (2 * currentRadius > maxRadius) {
                state = RippleState.FULL;
            } else {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentRadius, ripplePaint);
                invalidate();
            }
        }
        if (state == RippleState.SHRINKING) {
            currentRadius -= speed * rippleSpeed;
            if (currentRadius <= 0) {
                state = RippleState.NONE;
            } else {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentRadius, ripplePaint);
                invalidate();
            }
        }
        if (state == RippleState.FULL) {
            // In the full state, the radius is parked at half the diagonal, so a following shrink
            // starts from the size that just covered the view.
            currentRadius = maxRadius / 2;
            canvas.drawRect(0, 0, getWidth(), getHeight(), ripplePaint);
        }
        if (state == RippleState.NONE) {
            currentRadius = 0;
        }
        // The ripple is drawn before the children, so the button itself stays on top of it.
        super.dispatchDraw(canvas);
    }


    enum RippleState {
        EXPANDING, FULL, SHRINKING, NONE
    }
}
