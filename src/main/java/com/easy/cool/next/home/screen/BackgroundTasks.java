package com.easy.cool.next.home.screen;

/**
 * Background work of the desktop once per launcher start: when it started, whether it may run,
 * and whether it may show anything.
 */
public class BackgroundTasks {

    private static final BackgroundTasks INSTANCE = new BackgroundTasks();

    private long startTime;
    private boolean enabled = true;
    private boolean visible = true;

    public static BackgroundTasks getInstance() {
        return INSTANCE;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        enabled = true;
        visible = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
