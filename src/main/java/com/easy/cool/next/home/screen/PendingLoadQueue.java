/*
 * Holds deferred ad loads until executeAll runs them. Callers queue either a load for a specific
 * AdSlot or a preload for a format and placement; executeAll runs every queued task in insertion
 * order and empties the list, and removeTasksFor drops load tasks for one slot. All access goes
 * through the monitor of the tasks list.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

public class PendingLoadQueue {
    private List<QueuedTask> tasks = new ArrayList<>();

    /**
     * Tasks run while the lock is held, so other threads adding or removing tasks wait until every
     * task has run; priority is only forwarded to each load call and does not change the order.
     */
    public void executeAll() {
        synchronized (tasks) {
            Logger.info("PendingLoadTasks", "PendingLoadTasks in executePendingTasks");
            for (QueuedTask task : tasks) {
                Logger.info("PendingLoadTasks", "PendingLoadTasks in executePendingTasks execute");
                task.execute();
            }
            tasks.clear();
        }
    }

    /**
     * Matches by reference and only among LoadTasks, so preload tasks are never removed here;
     * matches are collected first and removed after the loop, since removing during a for-each
     * would throw ConcurrentModificationException.
     */
    public void removeTasksFor(AdSlot adSlot) {
        synchronized (tasks) {
            Logger.info("PendingLoadTasks", "PendingPreloadTask removePendingTask in");
            List<QueuedTask> toRemoves = new ArrayList<>();
            for (QueuedTask task : tasks) {
                if (task instanceof LoadTask && ((LoadTask) task).getAdSlot() == adSlot) {
                    Logger.info("PendingLoadTasks", "PendingPreloadTask removePendingTask " + task.toString());
                    toRemoves.add(task);
                }
            }
            tasks.removeAll(toRemoves);
            Logger.info("PendingLoadTasks", "PendingPreloadTask removePendingTask out");
        }
    }

    public void addLoadTask(AdSlot adSlot, int priority, AdSlot.AdSlotListener listener) {
        synchronized (tasks) {
            tasks.add(new LoadTask(priority, adSlot, listener));
        }
    }

    public void addPreloadTask(AdFormat adFormat, int priority, String placement) {
        synchronized (tasks) {
            tasks.add(new PreloadTask(adFormat, priority, placement));
        }
    }

    public enum TaskType {LOAD, PRELOAD}

    static abstract class QueuedTask {
        private TaskType type;
        protected int priority;

        /**
         * The private constructor is still reachable from LoadTask and PreloadTask because they
         * are nested in the same top-level class.
         */
        private QueuedTask(TaskType type, int priority) {
            this.type = type;
            this.priority = priority;
        }

        public void execute() { }
    }

    static class LoadTask extends QueuedTask {
        private AdSlot adSlot;
        private AdSlot.AdSlotListener listener;

        public LoadTask(int priority, AdSlot adSlot, AdSlot.AdSlotListener listener) {
            super(TaskType.LOAD, priority);
            this.adSlot = adSlot;
            this.listener = listener;
        }

        public AdSlot getAdSlot() {
            return adSlot;
        }

        /**
         * Runs the load on the slot captured at queue time with the stored priority and listener.
         */
        @Override public void execute() {
            adSlot.load(priority, listener);
        }
    }

    static class PreloadTask extends QueuedTask {
        private AdFormat adFormat;
        private String placementId;

        public PreloadTask(AdFormat adFormat, int priority, String placementId) {
            super(TaskType.PRELOAD, priority);
            this.adFormat = adFormat;
            this.placementId = placementId;
        }

        /**
         * adFormat must be non-null, since switching on a null enum throws NullPointerException; a
         * format without a case here loads nothing.
         */
        @Override public void execute() {
            super.execute();
            Logger.info("PendingLoadTasks", "PendingPreloadTask in");
            switch (adFormat) {
                case NATIVE:
                    Logger.info("PendingLoadTasks", "PendingPreloadTask in native");
                    NativeAdLoader2.getInstance().load(priority, placementId);
                    break;
                case INTERSTITIAL:
                    Logger.info("PendingLoadTasks", "PendingPreloadTask in interstitial");
                    InterstitialManager.getInstance().load(priority, placementId);
                    break;
                case EXPRESS:
                    Logger.info("PendingLoadTasks", "PendingPreloadTask in express");
                    ExpressAdLoader.getInstance().load(priority, placementId);
                    break;
                case REWARDED_VIDEO:
                    Logger.info("PendingLoadTasks", "PendingPreloadTask in video");
                    RewardAdPool.getInstance().load(priority, placementId);
                default:
                    break;
            }
            Logger.info("PendingLoadTasks", "PendingPreloadTask out");
        }
    }
}
