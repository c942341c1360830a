package com.easy.cool.next.home.screen;

/**
 * Hooks for the reveal being shown (onReveal) and hidden (onHide).
 */
public interface RevealCallback {
    void onReveal();
    void onHide();
}
