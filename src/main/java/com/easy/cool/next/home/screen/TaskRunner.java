/*
 * Runs a batch of tasks in a fixed order: first the tasks whose isDeferred is true are scheduled,
 * then no-op tasks run inline on the caller, then the rest are scheduled. Each scheduling pass
 * splits its tasks into a main chain, sorted so priority tasks lead, and a list of the others,
 * then hands both to runChain. Tasks flagged delayed are kept in a static list until
 * runDelayedTasks replays them.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskRunner {

    public static final String TAG = TaskRunner.class.getSimpleName();

    /**
     * Filled during normal batches; runDelayedTasks drains it and then clears it.
     */
    private static final List<Task> delayedTasks = new ArrayList();

    static void continueChain(List<Task> tasks, List<Task> backgroundTasks) {
        runChain(tasks, backgroundTasks);
    }

    public static void runTasks(List<Task> tasks) {
        runBatch(tasks, false);
    }

    public static void runDelayedTasks() {
        if (!delayedTasks.isEmpty()) {
            // With isDelayed true every task passes the delayed check, so nothing is added to the
            // list while it is being iterated.
            runBatch(delayedTasks, true);
        }
    }

    private static void runBatch(List<Task> tasks, boolean isDelayed) {
        Logger.d(TAG, "Run task batch, isDelayed: " + isDelayed);
        scheduleTasks(tasks, isDelayed, true);
        runInlineTasks(tasks, isDelayed);
        scheduleTasks(tasks, isDelayed, false);
        if (isDelayed) {
            // Cleared only after both passes and the inline step have read it.
            delayedTasks.clear();
        }
    }

    private static void scheduleTasks(List<Task> tasks, boolean isDelayed, boolean isDeferred) {
        List<Task> mainTasks = new ArrayList();
        List<Task> otherTasks = new ArrayList();
        for (Task task : tasks) {
            if (!task.isNoOp()) {
                if (task.isDeferred() == isDeferred) {
                    if (!task.isDelayed() || isDelayed) {
                        classifyTask(task, mainTasks, otherTasks);
                    } else {
                        delayedTasks.add(task);
                    }
                }
            }
        }
        // Priority tasks go first
        Collections.sort(mainTasks, new Comparator<Task>() {
            @Override
            public int compare(Task task1, Task task2) {
                return comparePriority(task1, task2);
            }

            private int comparePriority(Task task1, Task task2) {
                if (task1.isPriority() && !task2.isPriority()) {
                    return -1;
                }
                // Reached when task1 is not priority or task2 is; equal status returns 0, so the
                // stable Collections.sort keeps their input order.
                if (task1.isPriority() || !task2.isPriority()) {
                    return 0;
                }
                return 1;
            }
        });
        runChain(mainTasks, otherTasks);
    }

    private static void runInlineTasks(List<Task> tasks, boolean isDelayed) {
        for (Task task : tasks) {
            if (task.isNoOp()) {
                if (!task.isDelayed() || isDelayed) {
                    task.run();
                } else {
                    delayedTasks.add(task);
                }
            }
        }
    }

    private static void classifyTask(Task task, List<Task> mainTasks, List<Task> otherTasks) {
        if (task.isMainThread()) {
            mainTasks.add(task);
        } else {
            otherTasks.add(task);
        }
    }

    // Runs the main tasks one after another; the other tasks are dispatched once a non-priority main task comes up
    private static void runChain(final List<Task> mainTasks, final List<Task> otherTasks) {
        if (mainTasks.size() > 0) {
            // Removes the task from the shared list, so each continueChain call sees one fewer
            // task.
            final Task first = mainTasks.remove(0);
            // For example, with [MainThreadTask, DeferredTask] the other tasks go out only when
            // DeferredTask is reached.
            if (!first.isPriority()) {
                for (Task bgTask : otherTasks) {
                    bgTask.dispatch(bgTask);
                }
                // Cleared so that later steps and the final loop do not dispatch these tasks
                // again.
                otherTasks.clear();
            }
            first.dispatch(new Runnable() {
                @Override
                public void run() {
                    first.run();
                    // The next step starts only after first.run returns inside its dispatched
                    // Runnable, so main tasks run strictly in order.
                    TaskRunner.continueChain(mainTasks, otherTasks);
                }
            });
            return;
        }
        // Reached when every main task was priority or there were none; the remaining others are
        // dispatched now.
        for (Task bgTask2 : otherTasks) {
            bgTask2.dispatch(bgTask2);
        }
    }
}
