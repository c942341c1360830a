/*
 * Adapts an EventDispatcher to the EventCallback interface by passing each event's type and
 * arguments straight through.
 */
package com.easy.cool.next.home.screen;

public class ForwardingCallback implements EventCallback {

    private final EventDispatcher dispatcher;

    public ForwardingCallback(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onEvent(EventDispatcher.EventType eventType, String arg1, String arg2) {
        // A null dispatcher drops the event instead of throwing.
        if (dispatcher != null) {
            dispatcher.dispatch(eventType, arg1, arg2);
        } else {
            ForwardingCallback.class.getName();
        }
    }
}
