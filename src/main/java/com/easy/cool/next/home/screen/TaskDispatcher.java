/*
 * Queues TaskRequests in groups that share one TaskSource, so duplicate work runs once, and runs
 * at most maxConcurrent groups at a time. submit tries to join a running group, then a waiting
 * one, and otherwise appends a new group. dispatch moves groups from the head of the waiting queue
 * to the running queue and starts their requests. A finished or cancelled request calls
 * onTaskFinished, which drops it, removes its group once empty, and posts a dispatch for the next
 * Looper turn to fill the freed slot. There is no locking.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskDispatcher {
    /**
     * Limits running groups, not requests: a group of many merged requests takes one slot.
     */
    private int maxConcurrent;
    private List<List<TaskRequest>> waitingQueue;
    private List<List<TaskRequest>> runningQueue;
    private boolean paused;
    private boolean autoStart;
    private PeriodicTimer scheduleTimer;

    public TaskDispatcher() {
        this(10);
    }

    public TaskDispatcher(int maxConcurrent) {
        this(maxConcurrent, true);
    }

    public TaskDispatcher(int maxConcurrent, boolean autoStart) {
        this.maxConcurrent = maxConcurrent;
        this.runningQueue = new ArrayList<List<TaskRequest>>(maxConcurrent);
        this.waitingQueue = new ArrayList<List<TaskRequest>>();
        this.autoStart = autoStart;
    }

    private void autoDispatch() {
        if (autoStart) {
            dispatch();
        }
    }

    /**
     * Removes the first occurrence only; an emptied group is dropped from the queue, which frees a
     * slot in the running queue.
     */
    private boolean removeFromQueue(TaskRequest task,
                                    List<List<TaskRequest>> queue) {
        boolean ret = false;
        List<TaskRequest> taskGroup = null;
        for (Iterator<List<TaskRequest>> it = queue.iterator(); it.hasNext(); ) {
            taskGroup = it.next();
            ret = taskGroup.remove(task);
            if (ret) {
                break;
            }
        }
        if (ret && taskGroup.isEmpty()) {
            queue.remove(taskGroup);
        }
        return ret;
    }

    /**
     * Compares against each group's first request, whose source the group shares. On a match the
     * new request takes that source and its state. Returns the group index, or -1.
     */
    private int mergeIntoQueue(TaskRequest newTask,
                               List<List<TaskRequest>> taskQueue) {
        for (int i = 0; i < taskQueue.size(); ++i) {
            List<TaskRequest> taskGroup = taskQueue.get(i);
            if (!taskGroup.isEmpty()) {
                TaskRequest one = taskGroup.get(0);
                if (newTask.canMerge(one)) {
                    // setOwner detaches the request from its own source; with no requests left,
                    // that source cancels itself, so its work never starts.
                    newTask.setOwner(one.getOwner());
                    taskGroup.add(newTask);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Drops waiting groups without cancelling their requests or clearing their dispatcher field.
     */
    public void clear() {
        waitingQueue.clear();
    }

    /**
     * 取消排队中的任务
     */
    public void cancelWaiting() {
        // Relies on each cancel removing the request from its group via release and
        // onTaskFinished, and on an emptied group leaving the queue; without that these loops
        // would not end.
        while (!waitingQueue.isEmpty()){
            List<TaskRequest> taskGroup = waitingQueue.get(0);
            while (!taskGroup.isEmpty()) {
                taskGroup.get(0).cancel();
            }
        }
    }

    public List<TaskRequest> getTasksByTag(Object tag) {
        List<TaskRequest> tasks = new ArrayList<TaskRequest>();
        for (List<TaskRequest> tl : runningQueue) {
            for (TaskRequest task : tl) {
                // A request with a null tag never matches, even when tag is null.
                if (task.getTag() != null && task.getTag().equals(tag)) {
                    tasks.add(task);
                }
            }
        }
        for (List<TaskRequest> tl : waitingQueue) {
            for (TaskRequest task : tl) {
                if (task.getTag() != null && task.getTag().equals(tag)) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    public void submit(TaskRequest task) {
        submit(task, false);
    }

    public void submit(TaskRequest task, boolean top) {
        if (task == null) {
            return;
        }
        // Set before merging so that release can later report back to this dispatcher.
        task.dispatcher = this;
        // If it can be merged into a [ RUNNING ] taskGroup, skip the following
        // steps.
        if (mergeIntoQueue(task, runningQueue) < 0) {
            int idx = mergeIntoQueue(task, waitingQueue);
            if (idx < 0) {
                idx = waitingQueue.size();
                List<TaskRequest> tasks = new ArrayList<TaskRequest>();
                tasks.add(task);
                waitingQueue.add(tasks);
            }
            // Example: waiting groups A, B, C and a request joining C (idx 2) with top set give C,
            // A, B.
            if (top && idx != 0) {
                List<TaskRequest> taskGroup = waitingQueue.remove(idx);
                waitingQueue.add(0, taskGroup);
            }
            Logger.log("Wait List:" + waitingQueue.size() + "  Work List:"
                    + runningQueue.size());
            autoDispatch();
        }
    }

    /**
     * Lists only waiting requests, flattened in queue order; running ones are left out.
     */
    public List<TaskRequest> getAllTasks() {
        List<TaskRequest> tasks = new ArrayList<TaskRequest>();
        for (List<TaskRequest> taskGroup : waitingQueue) {
            tasks.addAll(taskGroup);
        }
        return tasks;
    }

    protected void dispatch() {
        if (!paused) {
            // Example: with limit 5, three running and four waiting groups, two groups move over
            // and two stay waiting.
            while (runningQueue.size() < maxConcurrent
                    && waitingQueue.size() > 0) {
                List<TaskRequest> taskGroup = waitingQueue.get(0);
                waitingQueue.remove(0);
                runningQueue.add(taskGroup);
                // Iterates a copy so a request leaving its group during start does not break the
                // loop. start acts only on requests still in INIT, so requests merged into a
                // running source do not restart it.
                for (TaskRequest task : new ArrayList<TaskRequest>(taskGroup)) {
                    task.start();
                    Logger.log("Start task:" + task);
                }
            }
            Logger.log("Wait List:" + waitingQueue.size() + "  Work List:"
                    + runningQueue.size());
        }
    }

    /**
     * Counts requests, not groups: running groups of 3 and 1 plus a waiting group of 2 give 6.
     */
    public int size() {
        int length = 0;
        for (List<TaskRequest> group : runningQueue) {
            length += group.size();
        }
        for (List<TaskRequest> group : waitingQueue) {
            length += group.size();
        }
        return length;
    }

    public void resume() {
        paused = false;
        dispatch();
    }

    public void onTaskFinished(TaskRequest task) {
        if (!removeFromQueue(task, runningQueue)) {
            removeFromQueue(task, waitingQueue);
        }
        if (runningQueue.isEmpty() && waitingQueue.isEmpty()) {
            Logger.log("Task dispatcher becomes empty.");
        }
        // Cancelling the previous pending dispatch collapses several finishes in one Looper turn
        // into a single dispatch, which runs even when autoStart is false.
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
        }
        scheduleTimer = new PeriodicTimer();
        scheduleTimer.post(new Runnable() {
            @Override
            public void run() {
                dispatch();
            }
        });
    }

    public void cancelByTag(Object tag) {
        // Collected first because each cancel changes the queues being searched.
        List<TaskRequest> tasks = getTasksByTag(tag);
        for (TaskRequest t : tasks) {
            t.cancel();
        }
    }

    public void cancelAllTasks() {
        while (!waitingQueue.isEmpty()){
            List<TaskRequest> taskGroup = waitingQueue.get(0);
            while (!taskGroup.isEmpty()) {
                taskGroup.get(0).cancel();
            }
        }
        while (!runningQueue.isEmpty()){
            List<TaskRequest> taskGroup = runningQueue.get(0);
            while (!taskGroup.isEmpty()) {
                taskGroup.get(0).cancel();
            }
        }
    }
}
