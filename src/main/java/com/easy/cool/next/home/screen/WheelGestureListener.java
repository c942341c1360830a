package com.easy.cool.next.home.screen;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.easy.cool.next.home.screen.applock.forgetpassword.timepickerview.WheelView;

/**
 * Gesture listener for gestures in the wheel view.
 */
public final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * WheelView.
     */
    final WheelView wheelView;

    /**
     * Initialize gesture listener.
     *
     * @param wheelView the {@link WheelView}.
     */
    public WheelGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the vertical velocity is used. Returning true consumes the fling.
        wheelView.fling(velocityY);
        return true;
    }
}
