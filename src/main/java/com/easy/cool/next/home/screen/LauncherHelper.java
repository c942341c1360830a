package com.easy.cool.next.home.screen;

/**
 * Work done once the desktop has bound its items: the time of the first finished bind is kept.
 */
public class LauncherHelper {

    public static void onFinishBinding(LauncherActivity launcher) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        if (prefs.getLong("first_bind_finished_time", 0L) == 0L) {
            prefs.putLong("first_bind_finished_time", System.currentTimeMillis());
        }
    }
}
