/*
 * Timer step that drives a wheel fling. Each run moves the wheel's currentOffset by an amount
 * taken from the velocity, reduces the velocity's size by 20, and sends message 1000 for a redraw.
 * Once the velocity's size is at most 20, the task cancels further runs and sends message 2000.
 * Without looping, the offset is held between the first and last item.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.applock.forgetpassword.timepickerview.WheelView;

import java.util.TimerTask;

/**
 * Wheel Fling task
 */
public final class WheelFlingTask extends TimerTask {
    /**
     * WheelView.
     */
    final WheelView wheelView;

    /**
     * Initial velocity.
     */
    final float initialVelocity;

    /**
     * Velocity.
     */
    float velocity = Integer.MAX_VALUE;

    /**
     * Initializes the fling task.
     *
     * @param wheelView the {@link WheelView}.
     * @param velocityY the Y velocity.
     */
    public WheelFlingTask(WheelView wheelView, float velocityY) {
        super();
        this.wheelView = wheelView;
        this.initialVelocity = velocityY;
    }

    @Override
    public final void run() {
        // Integer.MAX_VALUE marks a task that has not run yet. The first run clamps the start
        // velocity to plus or minus 2000.
        if (velocity == Integer.MAX_VALUE) {
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.0F) {
                    velocity = 2000F;
                } else {
                    velocity = -2000F;
                }
            } else {
                velocity = initialVelocity;
            }
        }
        if (Math.abs(velocity) >= 0F && Math.abs(velocity) <= 20F) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(2000);
            return;
        }

        // Velocity 2000 gives 20 pixels per run. The int cast truncates, so 1980 gives 19, and any
        // size below 100 gives 0.
        int currentYOffset = (int) ((velocity * 10F) / 1000F);
        wheelView.currentOffset = wheelView.currentOffset - currentYOffset;
        if (!wheelView.isLoop) {
            float itemHeight = wheelView.itemHeight;
            float top = (-wheelView.itemsAbove) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.itemsAbove) * itemHeight;
            // When the offset comes within 0.3 of an item of an edge, that edge becomes the offset
            // before this step, so a step toward it is undone below.
            if (wheelView.currentOffset - itemHeight * 0.3 < top) {
                top = wheelView.currentOffset + currentYOffset;
            } else if (wheelView.currentOffset + itemHeight * 0.3 > bottom) {
                bottom = wheelView.currentOffset + currentYOffset;
            }
            if (wheelView.currentOffset <= top) {
                // At an edge the offset snaps to it and velocity becomes plus or minus 40. That
                // decays to 20 in this same run, so the next run ends the fling.
                velocity = 40F;
                wheelView.currentOffset = (int) top;
            } else if (wheelView.currentOffset >= bottom) {
                wheelView.currentOffset = (int) bottom;
                velocity = -40F;
            }
        }
        if (velocity < 0.0F) {
            velocity = velocity + 20F;
        } else {
            velocity = velocity - 20F;
        }
        wheelView.handler.sendEmptyMessage(1000);
    }
}
