/*
 * Finalizer-based reporter: when collected while still holding its task, it passes the task's
 * error to the current unobserved handler.
 */
package com.easy.cool.next.home.screen;

class UnobservedTaskNotifier {
    private Task3<?> task;

    public UnobservedTaskNotifier(Task3<?> task) {
        this.task = task;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (this.task != null) {
                Task3.UnobservedExceptionHandler handler = Task3.getUnobservedExceptionHandler();
                if (handler != null) {
                    handler.onUnobservedException(this.task, new UnobservedTaskException(this.task.getError()));
                }
            }
        } finally {
            super.finalize();
        }

    }

    public void clear() {
        // Called by Task3.getError; with task set to null, the finalizer does nothing.
        this.task = null;
    }
}
