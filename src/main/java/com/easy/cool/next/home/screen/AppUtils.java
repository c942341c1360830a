package com.easy.cool.next.home.screen;

import java.util.Random;

/**
 * Small value helpers of the remote-config client.
 */
class AppUtils {

    private static final Random RANDOM = new Random();

    static <T> T getOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * True for null, "" and text of only whitespace.
     */
    static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Draws whether this user falls in a sample of the given ratio (0 to 1): 0 never, 1 always.
     */
    static boolean isSampled(float ratio) {
        return RANDOM.nextFloat() < ratio;
    }
}
