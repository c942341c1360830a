/*
 * Callback that KeyedEventBus invokes with the published key and its payload.
 */
package com.easy.cool.next.home.screen;

public interface EventListener {
    void onEvent(String eventName, EventData data);
}
