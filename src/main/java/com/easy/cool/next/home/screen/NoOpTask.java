/*
 * A task that TaskRunner never dispatches: runInlineTasks calls run() directly on the calling
 * thread, between the two scheduling passes, so dispatch stays empty.
 */
package com.easy.cool.next.home.screen;

public class NoOpTask extends Task {
    public NoOpTask(String taskName, Runnable task) {
        super(taskName, task);
    }

    @Override
    boolean isNoOp() {
        return true;
    }

    @Override
    boolean isDeferred() {
        return true;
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
    }
}
