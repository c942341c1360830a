package com.easy.cool.next.home.screen;

/**
 * Marks that the start-up of this process has run; isStarted tells the screens that wait on it.
 */
public class ProcessStarter {

    private static volatile boolean started;

    public static void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
