/*
 * Wraps a listener so that each bus event is reposted to a handler, the shared main-thread one
 * when none is set. The event is delivered only if the listener is still subscribed to the key
 * when the post runs, and it is passed the stored key rather than the incoming event name.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;

/**
 * EventListener proxy
 */
class EventRelay implements EventListener {
    Handler handler;
    KeyedEventBus bus;
    String key;
    EventListener listener;

    @Override
    public void onEvent(String eventName, final EventData data) {
        Handler handler = this.handler == null ? KeyedEventBus.mainHandler : this.handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // ensure still subscribed on callback
                if (bus.isSubscribed(key, listener)) {
                    listener.onEvent(key, data);
                }
            }
        });
    }
}
