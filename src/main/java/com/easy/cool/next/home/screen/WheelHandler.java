/*
 * Passes wheel updates from the fling and scroll timer tasks to the wheel view on the thread that
 * created this handler. Message 1000 redraws, 2000 sets the fling scroll state, and 3000 finishes
 * scrolling.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Message;

import com.easy.cool.next.home.screen.applock.forgetpassword.timepickerview.WheelView;

/**
 * Wheel handler.
 */
public final class WheelHandler extends Handler {
    /**
     * WheelView.
     */
    final WheelView wheelView;

    /**
     * Initializes Wheel Handler.
     *
     * @param wheelView the {@link WheelView}.
     */
    public WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                wheelView.invalidate();
                break;
            case 2000:
                wheelView.setScrollState(WheelView.ScrollState.FLING);
                break;
            case 3000:
                wheelView.finishScrolling();
                break;
            default:
                break;
        }
    }
}
