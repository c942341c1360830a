package com.easy.cool.next.home.screen;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Times ad sections: start returns a token, end logs how long the section took.
 */
public class AdTrace {
    private static final String TAG = "AdTrace";
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Map<String, Long> START_TIMES = new HashMap<>();

    /**
     * @param name section name
     * @param args key, value pairs describing the section
     */
    public static String start(String name, String... args) {
        StringBuilder token = new StringBuilder(name);
        for (String arg : args) {
            token.append(' ').append(arg);
        }
        token.append(" #").append(NEXT_ID.incrementAndGet());
        String key = token.toString();
        synchronized (START_TIMES) {
            START_TIMES.put(key, SystemClock.elapsedRealtime());
        }
        return key;
    }

    public static void end(String token) {
        Long startTime;
        synchronized (START_TIMES) {
            startTime = START_TIMES.remove(token);
        }
        if (startTime != null) {
            Logger.debug(TAG, token + " took " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        }
    }
}
