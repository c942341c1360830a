/*
 * One consumer's handle on a TaskSource. It attaches to the source when constructed, is started by
 * a dispatcher, and receives the source's success, failure and progress. Success, failure and
 * cancel each run release, which detaches it from the source and tells the dispatcher, so a source
 * whose last request leaves cancels itself.
 */
package com.easy.cool.next.home.screen;

public abstract class TaskRequest {
    /**
     * 返回本次请求的起源
     */
    protected TaskSource owner;
    protected TaskState state = TaskState.INIT;

    private PeriodicTimer delayTimer;
    private Object tag;
    private TaskListener listener;
    /**
     * 请求被提交给哪个dispatcher;如dispatcher为空，该请求不在队列之中
     */
    TaskDispatcher dispatcher;

    /**
     * 判断本次请求能否合并。如果能合并，则该请求共用已有请求的TaskSource，
     * 省略对相同URL的重复任务
     */
    public boolean canMerge(TaskRequest other) {
        return false;
    }

    protected void onSuccess() {
        state = TaskState.SUCCESS;
        if (listener != null) {
            listener.onSuccess();
        }
        release();
    }

    protected void onProgress(float progress) {

    }

    public Object getTag() {
        return tag;
    }

    protected TaskSource getOwner() {
        return owner;
    }

    /**
     * Moves this request to the merged source and adopts its state, so a later start does nothing
     * when that source already runs.
     */
    void setOwner(TaskSource source) {
        owner.removeTask(this);
        owner = source;
        state = owner.getState();
        owner.addTask(this);
    }

    protected TaskRequest(TaskSource source) {
        owner = source;
        owner.addTask(this);
    }

    private void release() {
        // Nulled first so the listener hears at most one outcome.
        listener = null;
        // Detaching may cancel the source when this was its last request; onTaskFinished then
        // frees the dispatcher slot.
        owner.removeTask(this);
        if (dispatcher != null) {
            dispatcher.onTaskFinished(this);
        }
        if (delayTimer != null) {
            delayTimer.cancel();
        }
    }

    protected void onFailure(AcbError error) {
        state = TaskState.FAILED;
        if (listener != null) {
            listener.onFailure(error);
        }
        release();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void cancel() {
        state = TaskState.CANCELED;
        release();
    }

    public void start() {
        if (state == TaskState.INIT) {
            state = TaskState.RUNNING;
            owner.start();
        }
    }
}
