/*
 * Callbacks that StaticReceiverManager fires when it treats the screen as on or off.
 */
package com.easy.cool.next.home.screen;

public interface ScreenListener {
    void onScreenOn();
    void onScreenOff();
}
