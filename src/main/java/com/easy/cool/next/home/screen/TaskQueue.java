/*
 * Runs batches of tasks, with a cap on how many batches can run at once. startNext moves batches
 * from the front of the waiting list to running and executes each task in them. When a task
 * finishes, it is removed from whichever list holds it, an emptied batch is dropped, and startNext
 * is scheduled on a later handler pass. While paused, no batch is started.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue
{

    private int maxConcurrent;

    private List<List<Task2>> running = new ArrayList<>();
    private List<List<Task2>> waiting = new ArrayList<>();

    private RepeatTimer timer;
    private boolean paused;

    protected void startNext()
    {
        if (paused)
        {
            return;
        }
        // Example: with a cap of 2 and one batch running, one more waiting batch is started,
        // unless only one is waiting.
        while (running.size() < maxConcurrent && waiting.size() > 0)
        {
            List<Task2> tasks = waiting.get(0);
            waiting.remove(0);
            running.add(tasks);
            // Executing a task can finish it and remove it from tasks, so the loop walks a copy.
            List<Task2> copy = new ArrayList<>(tasks);
            for (Task2 task : copy)
            {
                task.execute();
            }
        }
    }

    private boolean removeTask(Task2 task, List<List<Task2>> group)
    {
        boolean ret = false;
        List<Task2> target = null;
        for (List<Task2> tasks : group)
        {
            if (tasks.contains(task))
            {
                target = tasks;
                tasks.remove(task);
                ret = true;
                break;
            }
        }
        // An emptied batch is removed so it no longer counts against the cap.
        if (ret && target.isEmpty())
        {
            group.remove(target);
        }
        return ret;
    }

    public void onTaskFinished(Task2 task)
    {
        if (!removeTask(task, running))
        {
            removeTask(task, waiting);
        }
        if (running.isEmpty() && waiting.isEmpty())
        {
        }

        // Start the next batch on a fresh handler pass
        if (timer != null)
        {
            // Cancelling the previous timer folds several finishes within one pass into a single
            // call to startNext.
            timer.cancel();
        }
        timer = new RepeatTimer();
        timer.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                startNext();
            }
        });
    }
}
