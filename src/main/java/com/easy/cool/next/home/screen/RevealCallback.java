package com.easy.cool.next.home.screen;

/**
 * Hooks for an overlay starting to go away (onDismissing) and being hidden (onHide).
 */
public interface RevealCallback {
    void onDismissing();
    void onHide();
}
