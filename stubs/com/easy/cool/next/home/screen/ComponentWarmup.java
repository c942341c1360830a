// Stand-in for the app framework's component warm-up of the main process: there are no framework
// components to warm up here, so it only records that it ran.
package com.easy.cool.next.home.screen;

public class ComponentWarmup {
    private static volatile boolean started;

    public static void start() {
        started = true;
    }
}
