/*
 * Write side of a Task3: it owns one pending task and completes it. The try methods report whether
 * this call won; the set methods throw if the task was already completed.
 */
package com.easy.cool.next.home.screen;

public class TaskCompletionSource<TResult> {
    private final Task3<TResult> task;

    public TaskCompletionSource() {
        this.task = new Task3();
    }

    /**
     * 外部通过task获得结果
     */
    public Task3<TResult> getTask() {
        return this.task;
    }

    public boolean trySetCancelled() {
        return this.task.trySetCancelled();
    }

    public boolean trySetResult(TResult result) {
        return this.task.trySetResult(result);
    }

    public boolean trySetError(Exception error) {
        return this.task.trySetError(error);
    }

    public void setCancelled() {
        // For example, setResult followed by setCancelled: the second call finds the task
        // completed, trySetCancelled returns false, and IllegalStateException is thrown.
        if (!this.trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    /**
     * 设置结果，任务已完成时抛出异常
     */
    public void setResult(TResult result) {
        if (!this.trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    /**
     * this method is publicly set the error.
     * same as setResult
     */
    public void setError(Exception error) {
        if (!this.trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }
}
