package com.easy.cool.next.home.screen;

/**
 * Told by FlashlightController whenever the torch turns on or off.
 */
public interface FlashlightListener {
    void onFlashlightStateChanged(boolean enabled);
}
