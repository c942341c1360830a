/*
 * Runs a task through an Android Handler after a delay, and can repeat it at a fixed interval
 * until cancelled. The public schedule posts once with no delay on the calling thread's looper.
 * The task classes use this to defer delivery to a later pass of the message loop.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;

public class RepeatTimer
{

    private boolean cancelled;
    private boolean repeat;
    private long interval;
    private long delay;
    private Handler handler;
    private Runnable task;


    /**
     * removeCallbacks drops a pending post, and setting task to null makes any run that is already
     * queued do nothing.
     */
    public void cancel()
    {
        this.cancelled = true;
        if (handler != null)
        {
            handler.removeCallbacks(task);
        }
        task = null;
    }


    public void schedule(Runnable task)
    {
        start(0, 0, false, new Handler(), task);
    }


    private void start(int delay, int interval, boolean repeat, Handler handler, final Runnable task)
    {
        this.interval = interval;
        this.delay = delay;
        this.repeat = repeat;
        this.handler = handler;
        cancelled = false;

        this.task = new Runnable()
        {
            @Override
            public void run()
            {
                // This is checked at run time, so a cancel made after posting still stops the task
                // from running.
                if (!cancelled && RepeatTimer.this.task != null)
                {
                    task.run();

                    if (RepeatTimer.this.repeat)
                    {
                        RepeatTimer.this.handler.postDelayed(RepeatTimer.this.task, RepeatTimer.this.interval);
                    }
                }
            }
        };

        // The delay is in milliseconds; 0 runs the task on the next pass of the loop.
        this.handler.postDelayed(this.task, delay);
    }
}
