package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.applock.forgetpassword.timepickerview.WheelView;

/**
 * Notifies the wheel's selection callback of the current item.
 */
public final class WheelSelectionNotifier implements Runnable {
    /**
     * WheelView.
     */
    final WheelView wheelView;

    /**
     * Initializes the notifier.
     *
     * @param wheelView the {@link WheelView}.
     */
    public WheelSelectionNotifier(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void run() {
        // selectionCallback must be set before this runs, or the call throws.
        wheelView.selectionCallback.onResult(wheelView.getCurrentItem());
    }
}
