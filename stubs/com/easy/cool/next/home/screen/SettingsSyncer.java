// Stand-in for the app framework's sync of user settings with its server: no server is reached,
// so starting it only records that it ran.
package com.easy.cool.next.home.screen;

public class SettingsSyncer {
    private static final SettingsSyncer instance = new SettingsSyncer();
    private volatile boolean started;

    public static SettingsSyncer getInstance() {
        return instance;
    }

    public void start() {
        started = true;
    }
}
