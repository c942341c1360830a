// Stand-in for the app framework's cache of values derived from the config, cleared when the
// config changes: the framework's cache is not here, so clearing only records that it ran.
package com.easy.cool.next.home.screen;

public class CacheCleaner {
    private static volatile long lastCleared;

    public static void clear() {
        lastCleared = System.currentTimeMillis();
    }
}
