/*
 * A single unit of work attached to a TaskGroup, which does the actual job. It moves from INIT to
 * RUNNING and then to SUCCESS or FAILED. execute starts the group once; the group later reports
 * the outcome to each attached task, which then detaches from its group and queue.
 */
package com.easy.cool.next.home.screen;

public abstract class Task2
{
    protected TaskState2 state = TaskState2.INIT;

    private TaskListener2 listener;
    protected TaskGroup group;
    TaskQueue queue;
    private RepeatTimer timer;

    protected Task2(TaskGroup group)
    {
        this.group = group;
        // Registering in the constructor means the group knows about the task before execute runs.
        this.group.addTask(this);
    }

    public void execute()
    {
        if (state == TaskState2.INIT)
        {
            state = TaskState2.RUNNING;
            // The group itself starts only once, so several tasks sharing a group share a single
            // operation.
            group.start();
        }
    }

    protected void onProgress(float ratio)
    {

    }

    private void finish()
    {
        // Clearing the listener after its call means any later outcome for this task notifies no
        // one.
        listener = null;
        group.onTaskFinished(this);
        if (queue != null)
        {
            queue.onTaskFinished(this);
        }
        if (timer != null)
        {
            timer.cancel();
        }
    }

    protected void onSuccess()
    {
        state = TaskState2.SUCCESS;
        if (listener != null)
        {
            listener.onSuccess();
        }
        finish();
    }

    protected void onError(AcbError error)
    {
        state = TaskState2.FAILED;
        if (listener != null)
        {
            listener.onError(error);
        }
        finish();
    }
}
