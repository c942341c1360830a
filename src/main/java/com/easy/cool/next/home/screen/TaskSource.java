/*
 * Shared unit of work, such as a download, that several requests can attach to; execute runs at
 * most once, the first time start finds it in INIT. Success and failure are delivered indirectly:
 * the first outcome posts one runnable on the calling thread's Looper, which passes it to every
 * attached request. Later outcomes are ignored while that timer exists. Progress is passed on at
 * once. When the last request detaches, the source cancels itself.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TaskSource {
    protected PeriodicTimer delayTimer;
    protected boolean finished = false;
    private final List<TaskRequest> tasks = new ArrayList<TaskRequest>();
    protected TaskState state = TaskState.INIT;

    protected void onSuccess() {
        finished = true;
        state = TaskState.SUCCESS;
        // Creating delayTimer marks the outcome as taken, so a later onSuccess or onFailure posts
        // nothing.
        if (delayTimer == null) {
            delayTimer = new PeriodicTimer();
            delayTimer.post(new Runnable() {
                @Override
                public void run() {
                    // Copied because each task.onSuccess runs release, which removes the task from
                    // this list; once the last one leaves, removeTask cancels the source, so its
                    // state ends CANCELED.
                    List<TaskRequest> copy = new ArrayList<TaskRequest>(tasks);
                    for (TaskRequest task : copy) {
                        task.onSuccess();
                    }
                }
            });
        }
    }

    protected TaskState getState() {
        return state;
    }

    protected void onProgress(float progress) {
        List<TaskRequest> copy = new ArrayList<TaskRequest>(tasks);
        for (TaskRequest task : copy) {
            task.onProgress(progress);
        }
    }

    /**
     * Detaches a request from this source; the source is cancelled once no
     * request is left.
     */
    void removeTask(TaskRequest request) {
        tasks.remove(request);
        if (tasks.isEmpty()) {
            cancel();
        }
    }

    protected void onFailure(final AcbError error) {
        state = TaskState.FAILED;
        if (delayTimer == null) {
            delayTimer = new PeriodicTimer();
            delayTimer.post(new Runnable() {
                @Override
                public void run() {
                    List<TaskRequest> copy = new ArrayList<TaskRequest>(tasks);
                    for (TaskRequest task : copy) {
                        task.onFailure(error);
                    }
                }
            });
        }
    }

    protected abstract void execute();

    protected final void start() {
        if (this.state == TaskState.INIT) {
            this.state = TaskState.RUNNING;
            execute();
        }
    }

    /**
     * Attaches a request to this source, at most once.
     */
    void addTask(TaskRequest request) {
        if (!tasks.contains(request)) {
            tasks.add(request);
        }
    }

    protected void cancel() {
        state = TaskState.CANCELED;
        if (delayTimer != null) {
            delayTimer.cancel();
            // Nulling the timer lets a later onSuccess or onFailure post a delivery again.
            delayTimer = null;
        }
    }
}
