/*
 * Keeps a deduplicated list of listeners for each string key and calls them synchronously when
 * that key is published. The outer map is guarded by its own lock and each per-key Subscribers
 * list by its own monitor. publish takes a snapshot of the list before calling out, so listeners
 * may subscribe or unsubscribe during delivery without a ConcurrentModificationException.
 * publishOnMainThread runs publish on the main thread and blocks the caller until delivery
 * finishes. Keys whose lists become empty are dropped, so isEmpty reports whether any key still
 * has listeners.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KeyedEventBus {

    /**
     * Shared main-looper handler; EventRelay falls back to it when it has no handler of its own.
     */
    final static Handler mainHandler = new Handler(Looper.getMainLooper());

    private final HashMap<String, Subscribers> subscribers = new HashMap<>();


    public boolean isEmpty() {
        synchronized(subscribers) {
            return subscribers.isEmpty();
        }
    }

    /**
     * Null listeners are ignored, and a listener already on a key is not added twice, so one
     * unsubscribe always removes it.
     */
    public void subscribe(String key, EventListener listener) {
        if (listener == null) {
            return;
        }

        synchronized(subscribers) {
            Subscribers subs = subscribers.get(key);
            if (subs == null) {
                subs = new Subscribers();
                subscribers.put(key, subs);
            }
            subs.add(listener);
        }
    }

    /**
     * Removes the key entirely once its last listener goes, so the map never holds empty lists.
     */
    public void unsubscribe(String key, EventListener listener) {
        synchronized(subscribers) {
            Subscribers subsList = subscribers.get(key);
            if (subsList != null) {
                subsList.remove(listener);
                if (subsList.isEmpty()) {
                    subscribers.remove(key);
                }
            }
        }
    }

    public void unsubscribeAll(EventListener listener) {
        synchronized(subscribers) {
            // The explicit iterator lets empty lists be removed while every key is walked, which a
            // for-each loop over the map would not allow.
            Iterator<Map.Entry<String, Subscribers>> iter = subscribers.entrySet().iterator();
            while (iter.hasNext()) {
                Subscribers subsList = iter.next().getValue();
                subsList.remove(listener);
                if (subsList.isEmpty()) {
                    iter.remove();
                }
            }
        }
    }

    final boolean isSubscribed(String key, EventListener listener) {
        synchronized(subscribers) {
            Subscribers subs = subscribers.get(key);
            return subs != null ? subs.contains(listener) : false;
        }
    }

    public void publish(String key) {
        publish(key, (EventData)null);
    }

    public void publish(String key, EventData data) {
        Logger.log(key + " " + data);

        // The list is looked up under the map lock but dispatched outside it, so listeners that
        // call back into the bus do not run while holding that lock; an unknown key publishes to
        // nobody.
        Subscribers subs;
        synchronized(subscribers) {
            subs = subscribers.get(key);
        }
        if (subs != null) {
            subs.dispatch(key, data);
        }
    }

    public void publishOnMainThread(final String key) {
        publishOnMainThread(key, (EventData)null);
    }

    public void publishOnMainThread(final String key, final EventData data) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                publish(key, data);
            }
        });
    }

    /**
     * On the main thread the runnable runs inline; otherwise it is posted and the caller waits on
     * a private lock until the posted code sets done[0]. The caller holds the lock from before the
     * post until wait releases it, so the notify cannot happen before the wait starts.
     */
    private void runOnMainThread(final Runnable runnable) {
        // if current thread is main thread, run now
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            // if current thread is other thread, post to main thread and wait until it has finished
            Object lock = new Object();
            // Single-element array so the anonymous Runnable can set a flag that the waiting
            // thread reads; the loop around wait also absorbs spurious wakeups.
            final boolean[] done = new boolean[1];
            boolean interrupted = false;
            synchronized (lock) {
                try {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            runnable.run();

                            synchronized (lock) {
                                done[0] = true;
                                lock.notify();
                            }
                        }
                    });

                    while (!done[0]) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt does not end the wait; it is remembered and re-asserted
                            // once delivery has finished.
                            interrupted = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Per-key listener list; each operation locks the instance, and dispatch copies the list first
     * so listeners run with no lock held.
     */
    class Subscribers {
        private final List<EventListener> listeners = new ArrayList<EventListener>();

        private Subscribers() {
        }

        boolean isEmpty() {
            return listeners.isEmpty();
        }

        void add(EventListener listener) {
            synchronized(this) {
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        boolean remove(EventListener listener) {
            synchronized(this) {
                return listeners.remove(listener);
            }
        }

        boolean contains(EventListener listener) {
            synchronized(this) {
                return listeners.contains(listener);
            }
        }

        void dispatch(String key, EventData data) {
            EventListener[] temp;
            synchronized(this) {
                temp = new EventListener[listeners.size()];
                listeners.toArray(temp);
            }

            for (EventListener listener : temp) {
                listener.onEvent(key, data);
            }
        }
    }
}
