// Stand-in for the app framework's data set-up that follows the crash handler at process start
// and is refreshed when the config changes: the framework's data is not here, so both calls only
// record that they ran.
package com.easy.cool.next.home.screen;

public class DataInitializer {
    private static volatile boolean initialized;
    private static volatile long lastRefresh;

    public static void init() {
        initialized = true;
    }

    public static void refresh() {
        lastRefresh = System.currentTimeMillis();
    }
}
