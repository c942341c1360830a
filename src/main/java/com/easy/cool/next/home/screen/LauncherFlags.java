package com.easy.cool.next.home.screen;

import java.util.HashMap;
import java.util.Map;

/**
 * Named on/off states of the desktop for this process (back on the desktop, back on the default
 * page), kept until the process ends.
 */
public class LauncherFlags {

    private static final LauncherFlags INSTANCE = new LauncherFlags();

    private final Map<String, Boolean> flags = new HashMap<>();

    public static LauncherFlags getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String name, boolean value) {
        flags.put(name, value);
    }

    public synchronized boolean get(String name, boolean defaultValue) {
        Boolean value = flags.get(name);
        return value == null ? defaultValue : value;
    }
}
