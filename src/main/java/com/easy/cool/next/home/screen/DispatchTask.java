/*
 * Base for tasks that are never no-ops. The deferred flag, fixed at construction, tells TaskRunner
 * whether to schedule the task in the pass before the inline no-op tasks run (true) or in the pass
 * after them (false, the default).
 */
package com.easy.cool.next.home.screen;

public abstract class DispatchTask extends Task {

    private final boolean deferred;

    public DispatchTask(String taskName, Runnable task) {
        this(taskName, task, false);
    }

    public DispatchTask(String taskName, Runnable task, boolean deferred) {
        super(taskName, task);
        this.deferred = deferred;
    }

    @Override
    boolean isNoOp() {
        return false;
    }

    @Override
    boolean isDeferred() {
        return this.deferred;
    }

    @Override
    abstract void dispatch(Runnable task);
}
