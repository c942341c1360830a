/*
 * Base for the units TaskRunner schedules. It wraps a named Runnable, and run() times the work and
 * logs how long it took and on which thread. Subclasses answer the abstract flags that decide how
 * and when the runner dispatches them. The delayed flag, fixed at construction, holds the task
 * until runDelayedTasks.
 */
package com.easy.cool.next.home.screen;

import android.os.SystemClock;

public abstract class Task implements Runnable {
    private final boolean delayed;
    private final String name;
    private final Runnable work;

    public Task(String taskName, Runnable work) {
        this(taskName, work, false);
    }

    public Task(String taskName, Runnable work, boolean delayed) {
        this.name = taskName;
        this.work = work;
        this.delayed = delayed;
    }

    boolean isDelayed() {
        return this.delayed;
    }

    @Override
    public void run() {
        // A null work makes run do nothing, not even log.
        if (this.work != null) {
            long startTime = SystemClock.elapsedRealtime();
            this.work.run();
            long timeCost = SystemClock.elapsedRealtime() - startTime;
            String threadName = Thread.currentThread().getName();
            Logger.d(TaskRunner.TAG, (this.delayed ? "Delayed task " : "Task ") + this.name + " took " + timeCost + " ms on thread " + threadName);
        }
    }

    abstract boolean isDeferred();

    abstract boolean isMainThread();

    abstract boolean isNoOp();

    abstract boolean isPriority();

    abstract void dispatch(Runnable runnable);
}
