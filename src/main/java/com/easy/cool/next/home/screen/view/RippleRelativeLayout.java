/*
 * Layout that answers touches with a ripple sweep and reports press, release and a delayed click
 * to a listener. Two RippleView instances rotate through a queue: each press takes the head, moves
 * it to the bottom of the child stack, restarts its sweep and puts it back at the tail. A new
 * press therefore uses the other view while the last one may still be fading. Release starts the
 * current ripple's fade and, for a real lift, posts the click 200 ms later; the next press cancels
 * that pending click.
 */
package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.ThreadUtils;

import java.util.LinkedList;
import java.util.Queue;

public class RippleRelativeLayout extends RelativeLayout {
    private Queue<RippleView> ripplePool = new LinkedList<>();
    private RippleView firstRipple, secondRipple;
    private RippleView currentRipple;
    public RippleActionListener actionListener;
    /**
     * Runnable that calls onClick; rebuilt by setActionListener so it points at the newest
     * listener.
     */
    private ListenerRunnable pendingCallback;

    public RippleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes super.onTouchEvent consume ACTION_DOWN, so the later ACTION_UP or
        // ACTION_CANCEL reaches this view.
        setClickable(true);
        init(context);
    }

    /**
     * Applies to both pooled ripples, so the setting holds whichever one a press picks.
     */
    public void setCouldRunUpAnim(boolean enable) {
        firstRipple.setCouldRunUpAnim(enable);
        secondRipple.setCouldRunUpAnim(enable);
    }

    private void init(Context context) {
        firstRipple = new RippleView(context);
        secondRipple = new RippleView(context);
        ripplePool.add(firstRipple);
        ripplePool.add(secondRipple);
    }

    public interface RippleActionListener {
        void onPress();

        void onClick();

        void onRelease();
    }

    public void setActionListener(RippleActionListener listener) {
        actionListener = listener;
        pendingCallback = new ListenerRunnable(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tracks the first pointer; getPointerX answers -1 if that id is not in the event.
        int pointerId = event.getPointerId(0);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRipple(event, pointerId);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(event.getAction() == MotionEvent.ACTION_UP);
                break;
        }
        // The ripple handling does not change the result; the base class still decides consumption
        // and its own click handling.
        return super.onTouchEvent(event);
    }

    private float getPointerX(MotionEvent event, int pointerId) {
        int index = event.findPointerIndex(pointerId);
        return index < 0 ? -1 : event.getX(index);
    }

    private void startRipple(MotionEvent event, int pointerId) {
        if (isClickable()) {
            float touchedX = getPointerX(event, pointerId);

            if (touchedX != -1) {
                if (actionListener != null) {
                    actionListener.onPress();
                }
                if (pendingCallback != null) {
                    // A press cancels a click posted by the previous release.
                    ThreadUtils.cancel(pendingCallback);
                }
                runRipple(touchedX, getMeasuredWidth());
            }
        }
    }

    private void release(boolean clicked) {
        // onRelease fires for both lift and cancel, even when no ripple was started.
        if (actionListener != null) {
            actionListener.onRelease();
        }
        if (currentRipple != null) {
            if (pendingCallback != null && clicked) {
                // Both ACTION_UP and ACTION_CANCEL reach here, but only ACTION_UP is a click.
                // onClick runs 200 ms later, and only after at least one ripple has started.
                ThreadUtils.postDelayed(pendingCallback, 200L);
            }
            currentRipple.release();
        }
    }

    static class ListenerRunnable implements Runnable {
        private RippleActionListener listener;

        ListenerRunnable(RippleActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onClick();
            }
        }
    }

    private void runRipple(float x, int width) {
        // The queue always holds both ripples, since each polled one is added back below.
        RippleView ripple = ripplePool.poll();

        if (indexOfChild(ripple) != -1) {
            removeView(ripple);
        }
        addRippleView(ripple);
        ripple.cancelAnimations();
        ripple.fadeOut(x, width);
        ripplePool.add(ripple);
        currentRipple = ripple;
    }

    private void addRippleView(View ripple) {
        // Ripples go to the back of the z-order, under the other children. If the other ripple
        // already sits at 0, the new one goes at 1, just above it, so the newest ripple draws over
        // the older one.
        int index = getChildAt(0) instanceof RippleView ? 1 : 0;
        addView(ripple, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
