package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Background work runs on one shared pool from ThreadPools; main-thread work goes through one
 * main-looper handler, so cancel removes anything posted or delayed there.
 */
public class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ThreadPoolExecutor executor = ThreadPools.newDefaultExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    /**
     * Waits delayMillis on the main handler, then hands the task to the pool.
     */
    public static void executeDelayed(final Runnable task, long delayMillis) {
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                execute(task);
            }
        }, task, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * Runs at once when called on the main thread, otherwise posts.
     */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        mainHandler.removeCallbacks(task);
        mainHandler.removeCallbacksAndMessages(task);
    }

    /**
     * Runs the call on the pool and waits at most the timeout, then cancels it and throws. A call
     * that fails gives null.
     */
    public static <T> T runWithTimeout(Callable<T> call, long timeout, TimeUnit unit) throws TimeoutException {
        Future<T> future = executor.submit(call);
        try {
            return future.get(timeout, unit);
        } catch (TimeoutException e) {
            future.cancel(true);
            throw e;
        } catch (InterruptedException | ExecutionException e) {
            Logger.w("ThreadUtils", "Task failed: " + e);
            return null;
        }
    }
}
