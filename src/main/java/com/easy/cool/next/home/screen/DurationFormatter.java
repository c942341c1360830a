package com.easy.cool.next.home.screen;

/**
 * Puts a duration into the coarse bucket the time-length events report: "0-5s", "5-10s",
 * "10-30s", "30-60s", "1-3min", "3-10min" or "10min+". A negative duration counts as 0.
 */
public class DurationFormatter {
    private static final long[] LIMITS_MS = {5_000L, 10_000L, 30_000L, 60_000L, 180_000L, 600_000L};
    private static final String[] LABELS = {"0-5s", "5-10s", "10-30s", "30-60s", "1-3min", "3-10min", "10min+"};

    public static String format(long durationMs) {
        for (int i = 0; i < LIMITS_MS.length; i++) {
            if (durationMs < LIMITS_MS[i]) {
                return LABELS[i];
            }
        }
        return LABELS[LABELS.length - 1];
    }
}
