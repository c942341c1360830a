/*
 * A priority task that is never deferred; its dispatch goes through ThreadUtils.runOnMainThread.
 * Priority sorting puts it at the front of TaskRunner's main chain. The delayed flag holds it back
 * until runDelayedTasks.
 */
package com.easy.cool.next.home.screen;

public class MainThreadTask extends Task {
    public MainThreadTask(String taskName, Runnable task) {
        super(taskName, task);
    }

    public MainThreadTask(String taskName, Runnable task, boolean delayed) {
        super(taskName, task, delayed);
    }

    @Override
    boolean isNoOp() {
        return false;
    }

    @Override
    boolean isDeferred() {
        return false;
    }

    @Override
    boolean isMainThread() {
        return true;
    }

    @Override
    boolean isPriority() {
        return true;
    }

    @Override
    void dispatch(Runnable task) {
        ThreadUtils.runOnMainThread(task);
    }
}
