package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The main-thread handler that ad shows and ad callbacks are posted to, and one worker thread.
 */
public class ThreadPools2 {
    private static final ThreadPools2 INSTANCE = new ThreadPools2();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Handler workHandler;

    public static ThreadPools2 getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }

    public synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("ad-work");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    public void execute(Runnable task) {
        handler.post(task);
    }
}
