package com.easy.cool.next.home.screen;

/**
 * Process-wide keyed events over one KeyedEventBus. post calls the listeners on the posting
 * thread before it returns.
 */
public class EventBus {

    private static final KeyedEventBus bus = new KeyedEventBus();

    public static void register(String key, EventListener listener) {
        bus.subscribe(key, listener);
    }

    /**
     * Removes the listener from every key it was registered under.
     */
    public static void unregister(EventListener listener) {
        bus.unsubscribeAll(listener);
    }

    public static void post(String key) {
        bus.publish(key);
    }

    public static void post(String key, EventData data) {
        bus.publish(key, data);
    }
}
