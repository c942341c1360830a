/*
 * Runs a Runnable once or repeatedly through an Android Handler; every public entry point goes
 * through the private schedule. The wrapped task re-posts itself after each run while repeat is
 * set. cancel stops it by setting a flag and removing the pending post. Methods without a Handler
 * argument create one on the calling thread, which therefore needs a Looper.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;

public class PeriodicTimer {
    private boolean repeat, cancelled;
    private long interval, delay;
    private Handler handler;

    private Runnable task;

    private void schedule(long delay, int interval, boolean repeat,
                          Handler handler, final Runnable runnable) {
        this.interval = interval;
        this.delay = delay;
        this.repeat = repeat;
        this.handler = handler;
        cancelled = false;
        task = new Runnable() {
            @Override
            public void run() {
                // Checked before each run, so a post already queued when cancel is called does
                // nothing.
                if (!cancelled && task != null) {

                    runnable.run();
                    if (PeriodicTimer.this.repeat) {
                        PeriodicTimer.this.handler.postDelayed(task,
                                PeriodicTimer.this.interval);
                    }
                }
            }
        };
        this.handler.postDelayed(task, delay);
    }

    public void cancel() {
        cancelled = true;
        if (handler != null && task != null) {
            handler.removeCallbacks(task);
        }
        task = null;
    }

    /**
     * Example: scheduleRepeating(1000, r, h, 0) posts r with no delay and then every 1000 ms on
     * h's thread, until cancel.
     */
    public void scheduleRepeating(int interval, Runnable runnable, Handler handler, long delay) {
        schedule(delay, interval, true, handler, runnable);
    }

    /**
     * Runs runnable every interval ms on the calling thread's Looper, the first time after one
     * interval, until cancel.
     */
    public void schedule(int interval, Runnable runnable) {
        schedule(interval, interval, true, new Handler(), runnable);
    }

    public void post(Runnable runnable){
        schedule(0, 0, false, new Handler(), runnable);
    }

    public void postDelayed(Runnable runnable, long interval){
        schedule(interval, 0, false, new Handler(), runnable);
    }

    public void postDelayed(Runnable runnable, Handler handler, long interval) {
        schedule(interval, 0, false, handler, runnable);
    }
}
