/*
 * Implemented by ProcessServiceConnection, which registers with a Debouncer so onTimeout can
 * unbind an idle service.
 */
package com.easy.cool.next.home.screen;

public interface TimeoutListener {

    void onTimeout(Debouncer debouncer);
}
