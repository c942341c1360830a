package com.easy.cool.next.home.screen;

import android.content.Context;
import android.util.Log;

/**
 * Static logcat logging. Calls without a tag log under "Launcher". The debug switch is off, so
 * code guarded by isDebug() and its other names does not run.
 */
public class BaseLogger {

    private static final String DEFAULT_TAG = "Launcher";

    public static boolean isDebug() {
        return false;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static boolean isVerbose() {
        return isDebug();
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        verbose(DEFAULT_TAG, msg);
    }

    public static void v(String msg) {
        verbose(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void d(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void log(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void logInfo(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void warning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * The context is taken for the callers' sake; the message goes to the log like error(msg).
     */
    public static void logError(Context context, String msg) {
        error(DEFAULT_TAG, msg);
    }
}
