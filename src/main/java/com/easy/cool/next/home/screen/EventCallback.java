/*
 * Callback that receives an event type with two string arguments.
 */
package com.easy.cool.next.home.screen;

public interface EventCallback {
    void onEvent(EventDispatcher.EventType type, String arg1, String arg2);
}
