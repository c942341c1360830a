package com.easy.cool.next.home.screen;

/**
 * The state a floating window is told about when it changes: added to the window manager, or
 * removed from it.
 */
public enum FloatWindowState {
    SHOWN,
    HIDDEN
}
