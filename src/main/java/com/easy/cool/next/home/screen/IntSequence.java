package com.easy.cool.next.home.screen;

/**
 * A fixed list of ints with a match test, for the thresholds of the minute ticks (works on every
 * Android version, unlike java.util.stream).
 */
public class IntSequence {

    public interface IntMatcher {
        boolean matches(int value);
    }

    private final int[] values;

    private IntSequence(int[] values) {
        this.values = values;
    }

    public static IntSequence of(int... values) {
        return new IntSequence(values);
    }

    /** Whether any value matches. */
    public boolean anyMatch(IntMatcher matcher) {
        for (int value : values) {
            if (matcher.matches(value)) {
                return true;
            }
        }
        return false;
    }
}
