/*
 * Timer step that moves a wheel by a given total offset. Each run moves a tenth of what remains,
 * at least one pixel, then sends message 1000 for a redraw. It stops with message 3000 once at
 * most one pixel remains. Without looping, it also stops when a step would reach the first or last
 * item's edge, and that step is undone.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.applock.forgetpassword.timepickerview.WheelView;

import java.util.TimerTask;

/**
 * Wheel Scrolling task
 */
public final class WheelScrollTask extends TimerTask {

    /**
     * WheelView.
     */
    final WheelView wheelView;

    /**
     * realTotalOffset
     */
    int realTotalOffset;

    /**
     * realOffset
     */
    int realOffset;

    /**
     * offset
     */
    int offset;

    /**
     * Initializes ScrollTask.
     *
     * @param wheelView the {@link WheelView}.
     */
    public WheelScrollTask(WheelView wheelView, int moveOffset) {
        this.wheelView = wheelView;
        this.offset = moveOffset;
        realTotalOffset = Integer.MAX_VALUE;
        realOffset = 0;
    }

    @Override
    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        // For 50, the steps are 5, 4, 4 and 3, as the remaining 45, 41 and 37 truncate. Below 10,
        // every step is one pixel.
        realOffset = (int) (realTotalOffset * 0.1F);

        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }

        // Checked after the step is computed but before moving, so a remaining offset of 1 or -1
        // finishes without moving.
        if (Math.abs(realTotalOffset) <= 1) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(3000);
            return;
        }

        wheelView.currentOffset = wheelView.currentOffset + realOffset;
        if (!wheelView.isLoop) {
            float itemHeight = wheelView.itemHeight;
            float top = -wheelView.itemsAbove * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.itemsAbove)
                    * itemHeight;
            if (wheelView.currentOffset <= top || wheelView.currentOffset >= bottom) {
                wheelView.currentOffset = wheelView.currentOffset - realOffset;
                wheelView.cancelFuture();
                wheelView.handler.sendEmptyMessage(3000);
                return;
            }
        }

        wheelView.handler.sendEmptyMessage(1000);
        realTotalOffset = realTotalOffset - realOffset;
    }
}
