/*
 * Wraps an exception thrown while handing a continuation to an executor.
 */
package com.easy.cool.next.home.screen;

public class ExecutorException extends RuntimeException {
    public ExecutorException(Exception e) {
        super("An exception was thrown by an Executor", e);
    }
}
