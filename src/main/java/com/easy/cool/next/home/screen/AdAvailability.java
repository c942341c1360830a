package com.easy.cool.next.home.screen;

/**
 * Whether the lucky game may show its ads, and how often (in minute ticks) the time-tick receiver
 * refreshes the lucky feature's badge while it may. Read from the config under "Application",
 * "Lucky"; off when unset.
 */
public class AdAvailability {

    public static boolean isAvailable() {
        return LocalConfig.getBoolean(false, "Application", "Lucky", "AdEnabled");
    }

    public static boolean isEnabled() {
        return isAvailable();
    }

    /**
     * At least 1, so it can divide the tick count.
     */
    public static int getCheckInterval() {
        return Math.max(1, LocalConfig.getInt(30, "Application", "Lucky", "BadgeCheckInterval"));
    }
}
