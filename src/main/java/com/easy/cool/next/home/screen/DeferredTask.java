/*
 * A non-priority task that TaskRunner places in its main-thread chain, although its dispatch goes
 * through ThreadUtils.execute. The three-argument constructor sets the deferred flag.
 */
package com.easy.cool.next.home.screen;

public class DeferredTask extends DispatchTask {
    public DeferredTask(String taskName, Runnable task) {
        super(taskName, task);
    }

    public DeferredTask(String taskName, Runnable task, boolean deferred) {
        super(taskName, task, deferred);
    }

    @Override
    boolean isMainThread() {
        return true;
    }

    @Override
    boolean isPriority() {
        return false;
    }

    @Override
    void dispatch(Runnable task) {
        ThreadUtils.execute(task);
    }
}
