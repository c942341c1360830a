package com.easy.cool.next.home.screen;

/**
 * Sends a LeakCanary leak report on to the crash reports (CrashReporter), as an exception whose
 * message is the report.
 */
public class LeakReporter {

    public static void report(String leakInfo) {
        CrashReporter.getInstance().logException(new Exception(leakInfo));
    }
}
