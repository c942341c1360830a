/*
 * Implements a one-shot asynchronous result: a task completes at most once, with a result, an
 * error or cancellation, under its own lock. While a task is pending, callbacks attached through
 * continueWith or continueWithTask are queued. runContinuations runs them on the completing thread
 * when a trySet method succeeds; if the task is already done they run at once. Each callback is
 * handed to an executor and writes its outcome into a new TaskCompletionSource, so tasks chain.
 * onSuccess builds on continueWithTask to pass errors and cancellation through unchanged, and an
 * error that getError never reads gets an UnobservedTaskNotifier that reports it when collected.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class Task3<TResult> {
    /**
     * 后台线程池
     */
    public static final ExecutorService BACKGROUND_EXECUTOR;

    /**
     * 同步执行
     */
    private static final Executor IMMEDIATE_EXECUTOR;
    /**
     * 在Android 的主线程中执行
     */
    public static final Executor UI_EXECUTOR;
    /**
     * Volatile so every thread sees the latest handler; it is read in trySetError and again by the
     * notifier at collection time.
     */
    private static volatile UnobservedExceptionHandler unobservedExceptionHandler;
    /**
     * 错误未被读取时，在回收时通知 UnobservedExceptionHandler
     */
    private UnobservedTaskNotifier unobservedErrorNotifier;
    /**
     * Guards completed, cancelled, errorObserved, result, error and continuations; the completion
     * methods call notifyAll on it.
     */
    private final Object lock;
    /**
     * 任务是否执行完成了
     */
    private boolean completed;
    /**
     * 是否取消了任务
     */
    private boolean cancelled;
    /**
     * 错误是否已被读取
     */
    private boolean errorObserved;
    /**
     * 任务结果
     */
    private TResult result;
    private Exception error;
    /**
     * Pending callbacks, set to null once they run. continueWith adds to it only while the task is
     * not completed, under the same lock, so nothing is added afterwards.
     */
    private List<Continuation<TResult, Void>> continuations;


    public static UnobservedExceptionHandler getUnobservedExceptionHandler() {
        return unobservedExceptionHandler;
    }


    /**
     * Package-private: it makes a pending task, completed only through TaskCompletionSource or the
     * private constructors.
     */
    Task3() {
        this.lock = new Object();
        this.continuations = new ArrayList();
    }

    private Task3(TResult result) {
        this.lock = new Object();
        this.continuations = new ArrayList();
        this.trySetResult(result);
    }

    /**
     * false yields a task completed with a null result, and true yields a cancelled one.
     */
    private Task3(boolean cancelled) {
        this.lock = new Object();
        this.continuations = new ArrayList();
        if (cancelled) {
            this.trySetCancelled();
        } else {
            this.trySetResult(null);
        }

    }

    /**
     * getTask on the returned completer gives the task made by the TaskCompletionSource
     * constructor, not the task it is nested in.
     */
    public static <TResult> Task3<TResult>.TaskCompleter create() {
        Task3<TResult> task = new Task3();
        return task.new TaskCompleter();
    }

    public boolean isCompleted() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    public boolean isCancelled() {
        synchronized (this.lock) {
            return this.cancelled;
        }
    }

    public boolean isFaulted() {
        synchronized (this.lock) {
            // Goes through getError, so checking isFaulted also counts as observing the error and
            // cancels the unobserved report.
            return this.getError() != null;
        }
    }

    public TResult getResult() {
        synchronized (this.lock) {
            return this.result;
        }
    }

    public Exception getError() {
        synchronized (this.lock) {
            if (this.error != null) {
                // Reading the error marks it observed and detaches the notifier, so its finalizer
                // will not report this task.
                this.errorObserved = true;
                if (this.unobservedErrorNotifier != null) {
                    this.unobservedErrorNotifier.clear();
                    this.unobservedErrorNotifier = null;
                }
            }
            return this.error;
        }
    }

    public static <TResult> Task3<TResult> forResult(TResult value) {
        Task3 task0;
        // null and Boolean values reuse the shared completed tasks from the static block; any
        // other value gets a new completed task.
        if (value == null) {
            task0 = NULL_TASK;
        } else if (value instanceof Boolean) {
            task0 = ((Boolean) value).booleanValue() ? TRUE_TASK : FALSE_TASK;
        } else {
            TaskCompletionSource<TResult> completionSource = new TaskCompletionSource();
            completionSource.setResult(value);
            task0 = completionSource.getTask();
        }

        return task0;
    }

    public static <TResult> Task3<TResult> forError(Exception error) {
        TaskCompletionSource<TResult> completionSource = new TaskCompletionSource();
        completionSource.setError(error);
        return completionSource.getTask();
    }

    public static <TResult> Task3<TResult> cancelled() {
        // Every caller gets the same cancelled instance, and a completed task's state cannot
        // change afterwards.
        return (Task3<TResult>) CANCELLED_TASK;
    }


    /**
     * 任务完成后，在executor上执行continuation；
     * 任务未完成时先登记，完成时再执行
     */
    public <TContinuationResult> Task3<TContinuationResult> continueWith(final Continuation<TResult, TContinuationResult> continuation, final Executor executor, final CancellationToken cancellationToken) {
        final TaskCompletionSource completionSource = new TaskCompletionSource();
        boolean completed;
        // The completion check and the registration happen under one lock, so a completion on
        // another thread cannot drain the list between them and miss this callback.
        synchronized (this.lock) {
            completed = this.isCompleted();
            if (!completed) {//没完成，则加入队列
                this.continuations.add(new Continuation<TResult, Void>() {
                    @Override
                    public Void then(Task3<TResult> task) {
                        Task3.runContinuation(completionSource, continuation, task, executor, cancellationToken);
                        return null;
                    }
                });
            }
        }
        // Runs outside the lock, for a task that was already completed.
        if (completed) {//已完成，马上执行
            runContinuation(completionSource, continuation, this, executor, cancellationToken);
        }

        return completionSource.getTask();
    }

    /**
     * 默认使用同步执行器
     */
    public <TContinuationResult> Task3<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        // Delegates with IMMEDIATE_EXECUTOR and no token, so the continuation is never skipped for
        // cancellation.
        return this.continueWith(continuation, IMMEDIATE_EXECUTOR, (CancellationToken) null);
    }

    public <TContinuationResult> Task3<TContinuationResult> continueWithTask(Continuation<TResult, Task3<TContinuationResult>> continuation, Executor executor) {
        return this.continueWithTask(continuation, executor, (CancellationToken) null);
    }

    /**
     * 同continueWith，但continuation返回一个Task，其结果作为新任务的结果
     */
    public <TContinuationResult> Task3<TContinuationResult> continueWithTask(final Continuation<TResult, Task3<TContinuationResult>> continuation, final Executor executor, final CancellationToken cancellationToken) {
        final TaskCompletionSource<TContinuationResult> completionSource = new TaskCompletionSource();
        boolean completed;
        synchronized (this.lock) {
            completed = this.isCompleted();
            if (!completed) {
                this.continuations.add(new Continuation<TResult, Void>() {
                    @Override
                    public Void then(Task3<TResult> task) {
                        Task3.runContinuationWithTask(completionSource, continuation, task, executor, cancellationToken);
                        return null;
                    }
                });
            }
        }

        if (completed) {
            runContinuationWithTask(completionSource, continuation, this, executor, cancellationToken);
        }
        return completionSource.getTask();
    }

    /**
     * 仅在任务成功时执行continuation；
     * 撤销或失败时，直接返回撤销或失败的任务
     */
    public <TContinuationResult> Task3<TContinuationResult> onSuccess(final Continuation<TResult, TContinuationResult> continuation, Executor executor, final CancellationToken cancellationToken) {
        return this.continueWithTask(new Continuation<TResult, Task3<TContinuationResult>>() {
            @Override
            public Task3<TContinuationResult> then(Task3<TResult> task) {
                // The order matters. A requested token wins first; then an error passes on as a
                // new faulted task, and reading it marks the source observed; then cancellation.
                // Only a successful task reaches continuation.
                if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                    return Task3.cancelled();
                } else if (task.isFaulted()) {//还是异常，返回异常
                    return Task3.forError(task.getError());
                } else {
                    // On success, task.continueWith uses the default executor, and the token is
                    // checked only here, not again for continuation.
                    return task.isCancelled() ? Task3.cancelled() : task.continueWith(continuation);
                }
            }
        }, executor);
    }


    /**
     * 使用同步执行器，仅在成功时执行回调
     */
    public <TContinuationResult> Task3<TContinuationResult> onSuccess(Continuation<TResult, TContinuationResult> continuation) {
        return this.onSuccess(continuation, IMMEDIATE_EXECUTOR, (CancellationToken) null);
    }


    /**
     * 在executor上执行continuation，把结果、错误或撤销写入completionSource
     */
    private static <TContinuationResult, TResult> void runContinuation(final TaskCompletionSource<TContinuationResult> completionSource, final Continuation<TResult, TContinuationResult> continuation, final Task3<TResult> task, Executor executor, final CancellationToken cancellationToken) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The token is read when the executor runs this runnable, not when the
                    // continuation was registered.
                    if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                        completionSource.setCancelled();
                    } else {
                        try {
                            // A CancellationException from the continuation cancels the new task;
                            // any other Exception faults it with that exception.
                            TContinuationResult result = continuation.then(task);
                            completionSource.setResult(result);
                        } catch (CancellationException e) {
                            completionSource.setCancelled();
                        } catch (Exception e) {
                            completionSource.setError(e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An executor that refuses the runnable faults the new task with an ExecutorException
            // wrapping the cause.
            completionSource.setError(new ExecutorException(e));
        }
    }

    /**
     * 在executor上执行continuation，等它返回的Task完成后，
     * 把该Task的结果、错误或撤销写入completionSource
     */
    private static <TContinuationResult, TResult> void runContinuationWithTask(final TaskCompletionSource<TContinuationResult> completionSource, final Continuation<TResult, Task3<TContinuationResult>> continuation, final Task3<TResult> task, Executor executor, final CancellationToken cancellationToken) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                        completionSource.setCancelled();
                    } else {
                        try {
                            Task3<TContinuationResult> task2 = (Task3) continuation.then(task);
                            // A continuation that returns null instead of a task completes the new
                            // task with a null result.
                            if (task2 == null) {
                                completionSource.setResult(null);
                            } else {
                                // The new task mirrors task2 once task2 completes. For example,
                                // task2 faulting with e makes completionSource fault with the same
                                // e, unless the token was cancelled by then.
                                task2.continueWith(new Continuation<TContinuationResult, Void>() {
                                    @Override
                                    public Void then(Task3<TContinuationResult> continuationTask) {
                                        if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                                            completionSource.setCancelled();
                                        } else if (continuationTask.isCancelled()) {
                                            completionSource.setCancelled();
                                        } else if (continuationTask.isFaulted()) {
                                            completionSource.setError(continuationTask.getError());
                                        } else {
                                            completionSource.setResult(continuationTask.getResult());
                                        }

                                        return null;
                                    }
                                });
                            }
                        } catch (CancellationException e) {
                            completionSource.setCancelled();
                        } catch (Exception e) {
                            completionSource.setError(e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            completionSource.setError(new ExecutorException(e));
        }

    }

    /**
     * 依次执行已登记的continuation，然后清空列表
     */
    private void runContinuations() {
        synchronized (this.lock) {
            // Runs each callback on the completing thread while holding lock. A callback exception
            // stops the loop, wrapped in RuntimeException if checked, and propagates out of the
            // trySet method.
            Iterator<Continuation<TResult, Void>> it= continuations.iterator();
            while(it.hasNext()){
                Continuation<TResult, Void> continuation=it.next();
                try {
                    continuation.then(this);
                }catch (RuntimeException e){
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            this.continuations = null;
        }
    }

    boolean trySetCancelled() {
        boolean wasRun = false;
        synchronized (this.lock) {
            // The first completion wins; later trySet calls return false and change nothing.
            if (this.completed) {//已完成则不能再撤销
                wasRun = false;
            } else {
                wasRun = true;
                this.completed = true;
                this.cancelled = true;
                // completed and the new state are set before notifyAll and runContinuations, so
                // callbacks see a finished task.
                this.lock.notifyAll();
                this.runContinuations();
            }
        }
        return wasRun;
    }


    boolean trySetResult(TResult result) {
        boolean wasRun = false;
        synchronized (this.lock) {
            if (this.completed) {
                wasRun = false;
            } else {
                wasRun = true;
                this.completed = true;
                this.result = result;
                this.lock.notifyAll();
                this.runContinuations();
            }
        }
        return wasRun;
    }

    boolean trySetError(Exception error) {
        boolean wasRun = false;
        synchronized (this.lock) {
            if (!this.completed) {
                wasRun = true;
                this.completed = true;
                this.error = error;
                // Reset before the callbacks run, so only a getError call during them, or later,
                // counts as observing.
                this.errorObserved = false;
                this.lock.notifyAll();
                this.runContinuations();
                //错误在continuation中未被读取且设置了处理器时，登记通知器
                if (!this.errorObserved && getUnobservedExceptionHandler() != null) {
                    // Registered only when no callback read the error while running and a handler
                    // exists. Its finalizer reports the error on collection unless getError clears
                    // it first.
                    this.unobservedErrorNotifier = new UnobservedTaskNotifier(this);
                }
            }
        }
        return wasRun;
    }

    /**
     * 错误未被读取的任务被回收时回调
     */
    public interface UnobservedExceptionHandler {
        void onUnobservedException(Task3<?> task, UnobservedTaskException unobservedTaskException);
    }

    /**
     * Inner subclass of TaskCompletionSource; its own task comes from the superclass constructor.
     */
    public class TaskCompleter extends TaskCompletionSource<TResult> {
        TaskCompleter() {
        }
    }
    private static final Task3<?> NULL_TASK;
    private static final Task3<Boolean> TRUE_TASK;
    private static final Task3<Boolean> FALSE_TASK;
    private static final Task3<?> CANCELLED_TASK;


    static {
        BACKGROUND_EXECUTOR = BackgroundExecutors.getExecutorService();
        IMMEDIATE_EXECUTOR = BackgroundExecutors.getExecutor();
        UI_EXECUTOR = UiExecutors.getExecutor();
        // The shared completed tasks are built after the executors, and each constructor completes
        // its task at once with an empty callback list.
        NULL_TASK = new Task3((Object) null);
        TRUE_TASK = new Task3<>(Boolean.valueOf(true));
        FALSE_TASK = new Task3<>(Boolean.valueOf(false));
        CANCELLED_TASK = new Task3(true);
    }
}
