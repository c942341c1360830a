package com.easy.cool.next.home.screen;

/**
 * A problem that is reported to the crash reporter instead of being thrown.
 */
public class ReportedException extends RuntimeException {
    public ReportedException(String message) {
        super(message);
    }
}
