package com.easy.cool.next.home.screen;

import android.os.Handler;

public class ThreadBoundValue<T> {
    public T value;
    public Handler handler;

    /**
     * Stores the value with the Handler resolved by HandlerUtils.getHandler.
     */
    public ThreadBoundValue(T value, Handler handler) {
        this.value = value;
        this.handler = HandlerUtils.getHandler(handler);
    }
}
