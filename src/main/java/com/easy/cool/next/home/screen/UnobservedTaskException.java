/*
 * Wraps an error that no one read from a task, for the unobserved handler.
 */
package com.easy.cool.next.home.screen;

public class UnobservedTaskException extends RuntimeException {

    public UnobservedTaskException(Throwable cause) {
        super(cause);
    }
}
