// Stand-in for the app framework's scheduler of its own periodic jobs (config and data refresh
// against its servers): no server is reached, so starting it schedules nothing.
package com.easy.cool.next.home.screen;

public class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();
    private volatile boolean started;

    public static TaskScheduler getInstance() {
        return instance;
    }

    public void start() {
        started = true;
    }
}
