package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * Marks that the start-up of this process has run; isStarted tells the screens that wait on it.
 */
public class ProcessStarter {

    private static volatile boolean started;

    public static void start() {
        started = true;
    }

    /**
     * The main process's start-up, once its start-up tasks have run.
     */
    public void start(Context context) {
        start();
    }

    /**
     * The start-up of another process of the app, named by its suffix ("work", "emoji", ...).
     */
    public void start(String processNameSuffix) {
        start();
    }

    public boolean isStarted() {
        return started;
    }
}
