/*
 * Process-wide holder for a single CallbackListener. setListener replaces any earlier listener,
 * and getListener returns null until one is set.
 */
package com.easy.cool.next.home.screen;

public class CallbackRegistry3 {

    private CallbackListener listener;

    private CallbackRegistry3() {
    }

    public static CallbackRegistry3 getInstance() {
        return Holder.instance;
    }

    public CallbackListener getListener() {
        return listener;
    }

    public void setListener(CallbackListener listener) {
        this.listener = listener;
    }

    /**
     * The instance is built when Holder is first initialised by getInstance, which the JVM does
     * only once.
     */
    static class Holder {
        private static final CallbackRegistry3 instance = new CallbackRegistry3();
    }
}
