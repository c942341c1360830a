package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK is ready once the application has been created: HomeApplication posts
 * "HS_APPLICATION_CREATED" at the end of onCreate, and the listeners added by then hear onReady.
 */
public class SdkState {

    private static final SdkState instance = new SdkState();

    public interface EventListener {
        void onReady();
    }

    private final List<EventListener> listeners = new ArrayList<>();

    public static SdkState getInstance() {
        return instance;
    }

    private SdkState() {
        EventBus.register("HS_APPLICATION_CREATED", (eventName, data) -> notifyReady());
    }

    public synchronized void addListener(EventListener listener) {
        listeners.add(listener);
    }

    private void notifyReady() {
        List<EventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (EventListener listener : copy) {
            listener.onReady();
        }
    }
}
