package com.easy.cool.next.home.screen;

/**
 * Whether the minute ticks are watched (TimeTickReceiver: daily usage, default-home changes,
 * battery records). Read from the config ("Application", "TimeTick", "Enabled", on when unset)
 * and kept until the config is loaded again.
 */
public class ConditionChecker {

    private static volatile Boolean enabled;

    /** The config was loaded or changed: it is read again. */
    public static void refresh() {
        enabled = LocalConfig.getBoolean(true, "Application", "TimeTick", "Enabled");
    }

    public static boolean isSatisfied() {
        if (enabled == null) {
            refresh();
        }
        return enabled;
    }

    /** On boot: whether the tick receiver is registered. */
    public static boolean check() {
        return isSatisfied();
    }

    /** On app start: whether the tick receiver is registered. */
    public static boolean shouldRegisterTimeTick() {
        return isSatisfied();
    }
}
