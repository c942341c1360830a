package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs on the main thread at the start of every minute of the clock, from start until stop.
 */
public abstract class TickTask implements Runnable {
    private static final long MINUTE_MILLIS = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Posted before the run, so a stop from within the run removes it.
            scheduleNext();
            TickTask.this.run();
        }
    };

    public void start() {
        stop();
        scheduleNext();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void scheduleNext() {
        // e.g. at 10:15:42.300 the next run is 17.7 s later, at 10:16:00
        long now = System.currentTimeMillis();
        handler.postDelayed(tick, MINUTE_MILLIS - now % MINUTE_MILLIS);
    }
}
