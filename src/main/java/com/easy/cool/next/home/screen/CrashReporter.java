package com.easy.cool.next.home.screen;

/**
 * Records caught exceptions that the app goes on from: each one is written to the log with its
 * stack trace.
 */
public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void logException(Throwable throwable) {
        Logger.e("CrashReporter", android.util.Log.getStackTraceString(throwable));
    }
}
