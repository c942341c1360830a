/*
 * Counts moment-gesture uses and moment displays, and flags that a moment was shown, in one named
 * preference store. The store is resolved when the class loads, so the application context must
 * already exist.
 */
package com.easy.cool.next.home.screen;

public class MomentHints {
    private static final PreferenceStore store = PreferenceStore.getNamed(HomeApplication.getAppContext(), PrefNames.MOMENT);

    public static void incrementGestureCount() {
        int count = store.getInt(
            "show_moment_gesture_counts", 0) + 1;
        store.putInt("show_moment_gesture_counts", count);
    }

    public static void recordShown() {
        store.putInt("moment_shown_counts", store.getInt("moment_shown_counts", 0) + 1);
    }

    public static void markMomentShown() {
        store.putBoolean("moment_has_benn_shown", true);
    }
}
