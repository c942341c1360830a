/*
 * Checks in the background whether the app is the default home and tells a listener each time that
 * changes. start creates a HandlerThread whose MonitorHandler queries DefaultLauncherChecker,
 * keeps the first answer as a baseline and requeues itself. A quit message, queued for 30 s by
 * start or sent at once by stop, clears the queue and ends the thread. The handler and listener
 * fields are written by callers and read on the worker thread, so each handled message copies them
 * to locals before using them.
 */
package com.easy.cool.next.home.screen;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * Polls the default-home status every 500 ms on a background thread until stopped or 30 seconds have passed.
 */
class DefaultStatusMonitor {

    interface StatusListener {
        void onStatusChanged(boolean isDefault);
    }

    private volatile HandlerThread monitorThread;
    private volatile MonitorHandler monitorHandler;

    private StatusListener listener;
    /**
     * Null until the first query runs; after that it holds the last reported state, so the
     * listener only hears about changes.
     */
    private Boolean lastStatus;

    void start(StatusListener statusListener) {
        if (statusListener == null) {
            return;
        }
        // The listener is set before the thread starts so the first query already sees it.
        listener = statusListener;
        HandlerThread handlerThread = new HandlerThread("DefaultStatusMonitor",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        MonitorHandler handler = new MonitorHandler(handlerThread.getLooper());

        monitorThread = handlerThread;
        monitorHandler = handler;

        Message.obtain(handler, MonitorHandler.MSG_QUERY).sendToTarget();
        // The deadline is queued with the first query, so monitoring ends after 30 s even if stop
        // is never called.
        handler.sendMessageDelayed(Message.obtain(handler, MonitorHandler.MSG_QUIT_MONITOR), 30_000L);
    }

    void stop() {
        MonitorHandler handler = monitorHandler;
        if (handler != null) {
            Message.obtain(handler, MonitorHandler.MSG_QUIT_MONITOR).sendToTarget();
        }
        // With the listener cleared, pending queries return early even before the quit message is
        // handled.
        listener = null;
    }

    class MonitorHandler extends Handler {

        static final int MSG_QUERY = 0;
        static final int MSG_QUIT_MONITOR = 1;

        private MonitorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorHandler handler = monitorHandler;
            StatusListener l = listener;
            // Quit messages pass even without a listener, so stop can still tear down the thread.
            if (handler == null || (l == null && msg.what != MSG_QUIT_MONITOR)) {
                return;
            }
            switch (msg.what) {
                case MSG_QUERY:
                    Boolean lastStatus = DefaultStatusMonitor.this.lastStatus;
                    // The first query only records the baseline and calls no listener, so the
                    // state at start is never reported.
                    if (lastStatus == null) {
                        lastStatus = DefaultLauncherChecker.isDefaultLauncher();
                        DefaultStatusMonitor.this.lastStatus = lastStatus;
                    } else {
                        boolean isDefault = DefaultLauncherChecker.isDefaultLauncher();
                        if (isDefault != lastStatus) {
                            l.onStatusChanged(isDefault);
                            DefaultStatusMonitor.this.lastStatus = isDefault;
                        }
                    }

                    handler.sendMessageDelayed(Message.obtain(handler, MSG_QUERY), 500L);
                    break;

                case MSG_QUIT_MONITOR:
                    // Clears the pending query and any second quit message, so nothing runs after
                    // the looper is told to stop.
                    handler.removeCallbacksAndMessages(null);
                    monitorHandler = null;
                    HandlerThread t = monitorThread;
                    monitorThread = null;
                    if (t != null) {
                        // quitSafely exists from API 18; it lets messages that are already due
                        // finish, while quit drops them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            t.quitSafely();
                        } else {
                            t.quit();
                        }
                    }
                    break;
            }
        }
    }

}
