package com.easy.cool.next.home.screen;

import android.os.Binder;
import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract base class for a background task with progress callbacks.
 *
 * @param <Params>   the type of the parameters sent to the task upon execution.
 * @param <Progress> the type of the progress units published during the background computation.
 * @param <Result>   the type of the result of the background computation.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Cancel by cancel() call.
     */
    public static final int FAIL_CANCEL = 1;
    /**
     * Already in running state.
     */
    public static final int FAIL_IS_RUNNING = 2;
    /**
     * Executor rejects.
     */
    public static final int FAIL_REJECTED_EXECUTION = 3;
    /**
     * Exception during processing.
     */
    public static final int FAIL_EXCEPTION = 4;
    /**
     * Unknown error.
     */
    public static final int FAIL_UNKNOWN = 0;

    public interface TaskListener<Progress, Result> {
        public void onProgressUpdated(Progress progress);

        public void onStarted();

        public void onSucceeded(Result result);

        public void onFailed(int failCode, Exception e);
    }

    /**
     * Static, so all tasks without their own executor share this single pool.
     */
    private static final ThreadPoolExecutor GLOBAL_THREAD_POOL_EXECUTOR = ThreadPools.newDefaultExecutor();
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final AtomicBoolean isCancelledQuietly = new AtomicBoolean(false);
    private FutureTask<Result> internalFutureTask;
    private TaskListener<Progress, Result> processorListener;
    /**
     * 此Processor的默认执行Executor.
     * <ul>
     * <li>core: CPU 核心数 / 2 + 1</li>
     * <li>max: CPU 核心数</li>
     * <li>Idle time: 60 seconds</li>
     * <li>Queue: unbounded</li>
     * <li>Rejection handler: AbortPolicy</li>
     * </ul>
     */
    private volatile Executor processorDefaultExecutor = GLOBAL_THREAD_POOL_EXECUTOR;


    private BackgroundTask() {
    }

    /**
     * 用户提供了callbackHandler的话，结果将会在callbackHandler线程调用.
     *
     * @param callbackHandler 回调被扔到的线程
     */
    public BackgroundTask(Handler callbackHandler, TaskListener<Progress, Result> processorListener) {
        this.processorListener = processorListener;
        this.callBackHandler = HandlerUtils.getHandler(callbackHandler);
    }

    /**
     * 不提供 callback Handler 的构造函数.
     */
    public BackgroundTask(TaskListener<Progress, Result> processorListener) {
        this(null, processorListener);
    }

    /**
     * @return 是否在运行
     */
    public final boolean isRunning() {
        return isRunning.get();
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(processorDefaultExecutor, params);
    }

    /**
     * @param executor 执行任务的 Executor
     */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        // If it is running, report a failure.
        if (!isRunning.compareAndSet(false, true)) {
            final Exception e = new IllegalStateException("Cannot execute: the task is already running.");
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (processorListener != null)
                        processorListener.onFailed(FAIL_IS_RUNNING, e);
                }
            });
        } else {
            isCancelledQuietly.set(false);
            // Posted before submission, so on the same handler onStarted runs ahead of any result
            // callback.
            postOnStarted();

            TaskWorker<Params, Result> taskWorker = new TaskWorker<Params, Result>() {
                @Override
                public Result call() throws Exception {
                    // Pool threads are reused, so this priority persists for later tasks on the
                    // same thread.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    final Result result;
                    result = doInBackground(params);
                    // Pushes binder commands queued by doInBackground to the driver before the
                    // pooled thread goes idle.
                    Binder.flushPendingCommands();
                    // This and done() both report success. The compareAndSet in postOnSucceeded
                    // lets only the first post.
                    if (!isCancelledQuietly.get()) {
                        postOnSucceeded(result);
                    }
                    return result;
                }
            };
            taskWorker.params = params;

            // 被静默取消后既不执行也不回调。
            internalFutureTask = new FutureTask<Result>(taskWorker) {
                @Override
                public void run() {
                    // A quiet cancel before the task starts skips the work entirely.
                    if (!isCancelledQuietly.get()) {
                        super.run();
                    } else {
                        super.cancel(false);
                    }
                }

                @Override
                protected void done() {
                    if (!isCancelledQuietly.get()) {
                        final Result result;
                        try {
                            // If doInBackground threw, get() throws ExecutionException, which is
                            // reported as 4 (FAIL_EXCEPTION).
                            result = get();
                            postOnSucceeded(result);
                        } catch (Exception e) {
                            postOnFailed(4, e);
                        }
                    } else {
                        isRunning.set(false);
                    }
                }
            };
            try {
                executor.execute(internalFutureTask);
            } catch (Exception e) {
                // 3 is FAIL_REJECTED_EXECUTION and 4 is FAIL_EXCEPTION.
                if (e instanceof RejectedExecutionException) {
                    postOnFailed(3, e);
                } else {
                    postOnFailed(4, e);
                }
            }
        }

        return this;
    }

    /**
     * Cancels the task; the listener receives onFailed with FAIL_CANCEL.<br>
     * （具体实现中) 请定时检查Thread.currentThread().isInterrupted()，并提前exit
     *
     * @param mayInterruptIfRunning true if the thread executing this task should be interrupted;
     *                              otherwise, in-progress tasks are allowed to complete.
     *                              <p>Cancel方法不能保证有效.</p>
     * @return true<em>如果中断成功</em>
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Reported first: this clears isRunning, so the CancellationException later seen in done()
        // posts nothing.
        postOnFailed(1, new Exception("Cancelled"));
        if (internalFutureTask == null) {
            return false;
        }
        return internalFutureTask.cancel(mayInterruptIfRunning);
    }

    /**
     * Cancel Processor quietly: a task not yet run is skipped and no completion callback is posted.
     *
     * @return true 总是成功
     */
    public boolean cancelQuietly() {
        isCancelledQuietly.set(true);
        return true;
    }

    @SafeVarargs
    protected final void postOnProgressUpdated(final Progress... values) {
        // Dropped when the task is not running or no values are given. Only values[0] reaches the
        // listener.
        if (isRunning.get() && values != null && values.length != 0) {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is optional. Every callback checks it for null when it runs on
                    // the handler.
                    if (processorListener != null)
                        processorListener.onProgressUpdated(values[0]);
                }
            });
        }
    }

    private void postOnStarted() {
        if (isRunning.get())
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (processorListener != null)
                        processorListener.onStarted();
                }
            });
    }

    private void postOnSucceeded(final Result result) {
        // Success and failure share this compareAndSet, so each run reports exactly one outcome.
        if (isRunning.compareAndSet(true, false)) {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (processorListener != null)
                        processorListener.onSucceeded(result);
                }
            });
        }
    }

    private void postOnFailed(final int failCode, final Exception e) {
        if (isRunning.compareAndSet(true, false)) {
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (processorListener != null)
                        processorListener.onFailed(failCode, e);
                }
            });
        }
    }

    protected abstract Result doInBackground(Params... params);

    private Handler callBackHandler;

    abstract static class TaskWorker<Params, Result> implements Callable<Result> {
        Params[] params;

        private TaskWorker() {
        }
    }
}
