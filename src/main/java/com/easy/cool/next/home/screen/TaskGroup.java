/*
 * The shared operation behind one or more Task2 objects. Subclasses implement onStart, and the
 * group passes progress, success and error on to every attached task. Outcomes are delivered
 * through a RepeatTimer on a later pass of the message loop rather than inside the caller. When
 * the last attached task finishes, the group cancels itself.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskGroup
{
    /**
     * The tasks waiting on this group; addTask refuses nulls and duplicates.
     */
    private final List<Task2> tasks = new ArrayList<>();
    protected RepeatTimer timer;
    protected TaskState2 state = TaskState2.INIT;
    protected boolean finished = false;

    protected final void start()
    {
        // Only a group in INIT starts, so a second call, or a call after cancel, does nothing.
        if (state == TaskState2.INIT)
        {
            state = TaskState2.RUNNING;
            onStart();
        }
    }

    protected abstract void onStart();

    protected void cancel()
    {
        state = TaskState2.CANCELED;
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    void onTaskFinished(Task2 task)
    {
        // Each task calls this from its own finish, so the list shrinks while a delivery loop is
        // running over it.
        tasks.remove(task);
        if (tasks != null && tasks.isEmpty())
        {
            cancel();
        }
    }

    void addTask(Task2 task)
    {
        if (task != null && !tasks.contains(task))
        {
            tasks.add(task);
        }
    }

    protected void notifySuccess()
    {
        finished = true;
        state = TaskState2.SUCCESS;
        // Only the first outcome schedules a delivery; once timer is set, later calls change
        // state but notify nobody.
        if (timer == null)
        {
            timer = new RepeatTimer();
            timer.schedule(new Runnable()
            {
                @Override
                public void run()
                {
                    // The copy is needed because each task's onSuccess removes that task from
                    // tasks.
                    List<Task2> copy = new ArrayList<Task2>(tasks);
                    for (Task2 task : copy)
                    {
                        if (task != null)
                        {
                            task.onSuccess();
                        }
                    }

                }
            });
        }
    }

    protected void onError(final AcbError error)
    {
        // Unlike notifySuccess, this does not set finished.
        state = TaskState2.FAILED;
        if (timer == null)
        {
            timer = new RepeatTimer();
            timer.schedule(new Runnable()
            {
                @Override
                public void run()
                {
                    List<Task2> copy = new ArrayList<Task2>(tasks);
                    for (Task2 task : copy)
                    {
                        if (task != null)
                        {
                            task.onError(error);
                        }
                    }

                }
            });
        }
    }

    /**
     * Progress is passed on synchronously on the caller's thread, not through the timer.
     */
    protected void onProgress(float ratio)
    {
        List<Task2> copy = new ArrayList<Task2>(tasks);
        for (Task2 task : copy)
        {
            if (task != null)
            {
                task.onProgress(ratio);
            }
        }
    }
}
