/*
 * Turns horizontal swipes across the layout into five-step rating events for a listener.
 * onInterceptTouchEvent records the down point and, once a move counts as a horizontal swipe,
 * returns true so later events go to onTouchEvent instead of the children. onTouchEvent then
 * reports direction, segment and progress on each move, and the final segment on lift. All of this
 * reads the width cached in onLayout and the shared downX, downY and lastX fields.
 */
package com.easy.cool.next.home.screen.dialog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class FiveStarLayout extends LinearLayout {

    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and used as the origin for every swipe test
     * until the next down.
     */
    private float downX;
    private float downY;
    /**
     * Previous move's x, compared with the current one to decide direction. It is reset on down
     * and updated after every move.
     */
    private float lastX;
    private int touchSlop;
    private int width;
    private OnMoveListener moveListener;

    public interface OnMoveListener {
        /**
         * Called when a horizontal swipe ends, with the segment under the finger
         */
        void onSegmentChanged(int segment);

        /**
         * Called while a horizontal swipe moves
         */
        void onMove(boolean moveRight, int segment, float progress);
    }

    public FiveStarLayout(Context context) {
        this(context, null);
    }

    public FiveStarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveStarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Cached for getSegment and getProgress. Before the first layout it is 0, so any x > 0
        // maps to segment 4 and progress 1.
        width = getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                if (isHorizontalSwipe(x, y)) {
                    // Stealing the gesture here makes the children get ACTION_CANCEL, and the rest
                    // of the gesture arrives in onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                if (isHorizontalSwipe(x, y)) {
                    if (moveListener != null) {
                        moveListener.onMove(isMovingRight(x),
                                getSegment(x),
                                getProgress(x));
                    }
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX();
                float dy = event.getY();
                if (isHorizontalSwipe(dx, dy)) {
                    if (moveListener != null) {
                        moveListener.onSegmentChanged(getSegment(dx));
                    }
                    // Consumes the lift only for a real swipe. Taps and vertical drags fall
                    // through to the default handling.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean isHorizontalSwipe(float x, float y) {
        // The drag must pass the touch slop and be more than twice as wide as it is tall. For
        // example, dx=30 and dy=10 gives a ratio of 3 and passes, while dy=20 gives 1.5 and fails.
        // When dy=0 the float division gives Infinity, which passes.
        return Math.abs(x - downX) > touchSlop &&
                (Math.abs(x - downX) / Math.abs(y - downY) > 2);
    }

    private boolean isMovingRight(float x) {
        return x >= lastX;
    }

    private int getSegment(float x) {
        // Splits the width into five equal bands, and the boundaries belong to the lower band.
        // With width 500, x=100 gives 0, x=150 gives 1 and x=450 gives 4. Points left of 0 fall
        // into 0 and points right of the width fall into 4.
        if (x <= width / 5f) {
            return 0;
        } else if (x <= width * 2 / 5f) {
            return 1;
        } else if (x <= width * 3 / 5f) {
            return 2;
        } else if (x <= width * 4 / 5f) {
            return 3;
        } else {
            return 4;
        }
    }

    private float getProgress(float x) {
        // Clamps to [0,1], and the checks also keep x / width from running when width is 0. With
        // width 400, x=100 gives 0.25.
        if (x <= 0) {
            return 0;
        }
        if (x > width) {
            return 1;
        }
        return x / width;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        moveListener = listener;
    }
}
