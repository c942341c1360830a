/*
 * Runs one memory-clean pass in a separate service and relays its events to a single
 * ProgressListener on a chosen Handler. start binds to MemoryService, registers an AIDL process
 * listener and calls startClean. The service's callbacks become notify calls that post to that
 * handler. The atomic running flag guards the whole life cycle: only the first start takes effect,
 * and only the first of success, failure, disconnect or cancel is delivered. After that terminal
 * event, callback and handler are released. cancel reports error 1 at once and sends stopClean
 * over a second, short-lived binding.
 */
package com.easy.cool.next.home.screen;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.IAppMemoryProcessListener;
import com.tormerio.device.clean.memory.IMemoryService;
import com.tormerio.device.clean.memory.MemoryService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CleanTask {
    private MemoryCleaner.ProgressListener callback;
    private Handler handler;
    /**
     * True from a successful start until the first terminal event; every notify method checks it,
     * so events that arrive after completion or cancel are dropped.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    public boolean isRunning() {
        return this.running.get();
    }

    public void start(final List<HSAppMemory> cleanList, MemoryCleaner.ProgressListener listener, Handler handler) {
        // A second call while a run is active does nothing, not even an error; MemoryCleaner
        // reports the busy case itself before calling start.
        if (this.running.compareAndSet(false, true)) {
            this.callback = listener;
            this.handler = HandlerUtils.getHandler(handler);
            final ServiceConnector connector = new ServiceConnector();
            connector.connect(new Intent(HomeApplication.getAppContext(), MemoryService.class), new ServiceConnector.ServiceListener() {
                public void onConnected(IBinder service) {
                    // Binding completes asynchronously, so cancel may already have cleared
                    // running; in that case the service is never asked to clean and the connection
                    // is dropped.
                    if (!CleanTask.this.running.get()) {
                        connector.disconnect();
                    } else {
                        try {
                            IAppMemoryProcessListener.Stub processListener = new IAppMemoryProcessListener.Stub() {


                                @Override
                                public void onStarted() throws RemoteException {
                                    CleanTask.this.notifyStart();
                                }

                                @Override
                                public void onProgressUpdated(int type, int progress, HSAppMemory appMemory) throws RemoteException {
                                    CleanTask.this.notifyProgress(type, progress, appMemory);
                                }

                                @Override
                                public void onSucceeded(List<HSAppMemory> scanList, long cleanSize) throws RemoteException {
                                    CleanTask.this.notifyComplete(scanList, cleanSize);
                                    // The binding is released only on terminal events; progress
                                    // callbacks keep it open.
                                    connector.disconnect();
                                }

                                @Override
                                public void onFailed(int errorCode, String errorMessage) throws RemoteException {
                                    CleanTask.this.notifyError(errorCode, errorMessage);
                                    connector.disconnect();
                                }
                            };
                            IMemoryService.Stub.asInterface(service).startClean(cleanList, processListener);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            // Error 4 covers any exception from building the stub or calling
                            // startClean, for example a RemoteException if the service process is
                            // gone.
                            CleanTask.this.notifyError(4, e.getMessage());
                            connector.disconnect();
                        }

                    }
                }

                public void onDisconnected() {
                    // Error 5 reports a lost connection; if a terminal event already came through,
                    // notifyError finds running false and posts nothing.
                    CleanTask.this.notifyError(5, "Service Disconnected");
                    connector.disconnect();
                }
            });
        }
    }

    public void cancel() {
        // Reporting first clears running, so the start connection's onConnected and any later
        // service callbacks are ignored; if no run is active nothing is posted, but stopClean is
        // still sent.
        this.notifyError(1, "Canceled");
        final ServiceConnector connector = new ServiceConnector();
        connector.connect(new Intent(HomeApplication.getAppContext(), MemoryService.class), new ServiceConnector.ServiceListener() {
            public void onConnected(IBinder service) {
                try {
                    IMemoryService.Stub.asInterface(service).stopClean();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                connector.disconnect();
            }

            public void onDisconnected() {
                connector.disconnect();
            }
        });
    }

    private void notifyStart() {
        // Read once into a local because the terminal runnable nulls the field on the handler
        // thread; the local keeps the null check and the post on the same object.
        final Handler currentHandler = this.handler;
        if (this.running.get() && currentHandler != null) {
            currentHandler.post(new Runnable() {
                public void run() {
                    if (CleanTask.this.callback != null) {
                        CleanTask.this.callback.onStart();
                    }

                }
            });
        }

    }

    private void notifyProgress(final int progressType, final int value, final HSAppMemory appMemory) {
        final Handler currentHandler = this.handler;
        if (this.running.get() && currentHandler != null) {
            currentHandler.post(new Runnable() {
                public void run() {
                    if (CleanTask.this.callback != null) {
                        CleanTask.this.callback.onProgress(progressType, value, appMemory);
                    }

                }
            });
        }

    }

    private void notifyComplete(final List<HSAppMemory> cleanList, final long cleanSize) {
        // Only the caller that moves running from true to false posts, so success and error can
        // never both reach the listener.
        if (this.running.compareAndSet(true, false)) {
            this.handler.post(new Runnable() {
                public void run() {
                    if (CleanTask.this.callback != null) {
                        CleanTask.this.callback.onComplete(cleanList, cleanSize);
                        // Dropping callback and handler here leaves the finished task holding no
                        // reference to the caller's listener or handler.
                        CleanTask.this.callback = null;
                        CleanTask.this.handler = null;
                    }

                }
            });
        }

    }

    private void notifyError(final int errorCode, final String errorMessage) {
        if (this.running.compareAndSet(true, false)) {
            this.handler.post(new Runnable() {
                public void run() {
                    if (CleanTask.this.callback != null) {
                        CleanTask.this.callback.onError(errorCode, errorMessage);
                        CleanTask.this.callback = null;
                        CleanTask.this.handler = null;
                    }

                }
            });
        }

    }
}
