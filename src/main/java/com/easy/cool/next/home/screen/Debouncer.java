/*
 * Fires a listener once after the latest requested delay has passed, while keeping at most one
 * post of itself on a Handler. A later deadline is reached by run re-posting itself, and an
 * earlier one by removing the post and posting again.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class Debouncer implements Runnable {

    private Handler handler;
    private boolean active = false;
    private long fireAtMillis;
    private boolean scheduled;

    private TimeoutListener listener;

    public Debouncer() {
        // Binds the Handler to the creating thread's Looper, or to the main Looper if that thread
        // has none.
        if (Looper.myLooper() == null) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            handler = new Handler();
        }
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    public void schedule(long delayInMillis) {
        long now = SystemClock.uptimeMillis();
        active = true;
        long fireAt = fireAtMillis;
        fireAtMillis = now + delayInMillis;
        // At t=0, schedule(500) posts for 500. At t=200, schedule(500) moves the deadline to 700
        // but keeps the post, and run at 500 re-posts for the remaining 200. schedule(100) at
        // t=200 gives 300, earlier than 500, so the post is removed and redone.
        if (scheduled && fireAt > fireAtMillis) {
            handler.removeCallbacks(this);
            scheduled = false;
        }
        if (!scheduled) {
            long delay = fireAtMillis - now;
            handler.postDelayed(this, delay);
            scheduled = true;
        }
    }

    /**
     * Leaves any post queued; run then returns early without calling the listener.
     */
    public void cancel() {
        active = false;
    }

    @Override
    public void run() {
        scheduled = false;
        if (!active)
            return;
        long now = SystemClock.uptimeMillis();
        if (fireAtMillis > now) {
            handler.postDelayed(this, Math.max(0, fireAtMillis - now));
            scheduled = true;
        } else {
            active = false;
            if (listener != null) {
                listener.onTimeout(this);
            }
        }
    }

    public boolean isPending() {
        return active;
    }

}
