/*
 * A non-priority task kept off TaskRunner's main chain; ThreadUtils.execute dispatches it once the
 * chain reaches a non-priority task or ends.
 */
package com.easy.cool.next.home.screen;

public class PlainTask extends DispatchTask {
    public PlainTask(String taskName, Runnable task) {
        super(taskName, task);
    }

    @Override
    boolean isMainThread() {
        return false;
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
