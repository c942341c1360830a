package com.easy.cool.next.home.screen;

/**
 * Runs Autopilot recording off the calling thread.
 */
public class AutopilotRunner {

    /**
     * @param name what the task is, for the log when it fails
     */
    public static void execute(final Runnable task, final String name) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    Logger.warn(name, "task failed: " + e);
                }
            }
        });
    }
}
