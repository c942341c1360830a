/*
 * Lazily creates one started HandlerThread shared by all callers; synchronization prevents
 * concurrent first calls from starting two.
 */
package com.easy.cool.next.home.screen;

import android.os.HandlerThread;

public class ReceiverThreadProvider {

    private static HandlerThread thread;

    public synchronized static HandlerThread getThread() {
        if (thread == null) {
            thread = new HandlerThread("device ReceiverThread");
            thread.start();
        }
        return thread;
    }

}
