package com.easy.cool.next.home.screen;

/**
 * A view that FloatWindowManager adds to and removes from the window manager. The manager tells it
 * when its window state changes and, once it is added, hands it the helper that hosts it.
 */
public interface FloatWindow {

    /**
     * Called by the manager after the window is added (SHOWN) and after it is removed (HIDDEN).
     */
    default void onStateChanged(FloatWindowState state) {
    }

    /**
     * Called by the manager right after the window is added, with the helper that added it.
     */
    default void show(FloatWindowHelper helper) {
    }

    /**
     * Asks the window to show itself through the manager.
     */
    default void onShow() {
    }

    default boolean isTouchable() {
        return true;
    }
}
