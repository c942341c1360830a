package com.easy.cool.next.home.screen;

/**
 * Counts how often the welcome's set-as-default step was shown and how often it ended with this
 * app as the default home.
 */
public class SetAsDefaultStats {

    public static void recordShown() {
        increment("set_as_default_step_shown_count");
    }

    public static void recordSucceeded() {
        increment("set_as_default_step_succeeded_count");
    }

    private static void increment(String key) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putInt(key, prefs.getInt(key, 0) + 1);
    }
}
