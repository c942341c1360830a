/*
 * Process-wide singleton, created eagerly when the class loads, that forwards launch recording and
 * first-launch and upgrade queries to one LaunchVersionTracker, so every caller shares the same
 * cache.
 */
package com.easy.cool.next.home.screen;

public class LibraryConfigManager {
    private static LibraryConfigManager instance = new LibraryConfigManager();
    private LaunchVersionTracker tracker;

    public static LibraryConfigManager getInstance() {
        return instance;
    }

    private LibraryConfigManager() {
        tracker = new LaunchVersionTracker();
    }

    public void recordLaunch(LibraryConfig.Entry configEntry) {
        tracker.recordLaunch(configEntry);
    }

    public boolean isFirstLaunch(LibraryConfig.Entry configEntry) {
        return tracker.isFirstLaunch(configEntry);
    }

    public boolean isUpgrade(LibraryConfig.Entry configEntry) {
        return tracker.isUpgrade(configEntry);
    }
}
