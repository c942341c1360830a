/*
 * Shares one process-wide TaskDispatcher that runs at most five task groups at once.
 */
package com.easy.cool.next.home.screen;

public class DefaultDispatcher extends TaskDispatcher {

    private static final TaskDispatcher instance = new TaskDispatcher(5);

    public static TaskDispatcher getInstance() {
        return instance;
    }
}
