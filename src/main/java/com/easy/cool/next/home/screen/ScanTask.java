/*
 * Runs one memory scan in the memory service and fans its events out to any number of listeners,
 * each on its own Handler. start binds to MemoryService and calls startScan with an AIDL process
 * listener. Start and progress events are forwarded straight from the binder thread, while success
 * and failure first hop to the main looper. The atomic running flag lets only the first terminal
 * event through, after which stopAll clears the listeners and sends stopScan. Removing the last
 * listener cancels the scan, so a scan lasts only as long as someone is waiting for it.
 */
package com.easy.cool.next.home.screen;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.IAppMemoryProcessListener;
import com.tormerio.device.clean.memory.IMemoryService;
import com.tormerio.device.clean.memory.MemoryService;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScanTask {
    /**
     * Maps each listener to the handler its events are posted on; ConcurrentHashMap allows
     * registration and removal while notify methods iterate, and it rejects null keys, hence the
     * check in addListener.
     */
    private final Map<MemoryCleaner.ResultListener, Handler> listeners = new ConcurrentHashMap<>();
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Keeps a reference to the stub handed to the service for as long as this task lives.
     */
    private IAppMemoryProcessListener processListener;

    public boolean isRunning() {
        return this.running.get();
    }

    public void start(final boolean fullScan, final boolean showProgress, final HSAppFilter appFilter) {
        if (this.running.compareAndSet(false, true)) {
            final ServiceConnector connector = new ServiceConnector();
            connector.connect(new Intent(HomeApplication.getAppContext(), MemoryService.class), new ServiceConnector.ServiceListener() {
                public void onConnected(IBinder service) {
                    IMemoryService memoryService = IMemoryService.Stub.asInterface(service);
                    // Cancel may have run while binding was pending; then no scan is requested and
                    // the connection is dropped.
                    if (!ScanTask.this.running.get()) {
                        connector.disconnect();
                    } else {
                        try {
                            ScanTask.this.processListener = new IAppMemoryProcessListener.Stub() {
                                public void onStarted() throws RemoteException {
                                    ScanTask.this.notifyStart();
                                }

                                public void onProgressUpdated(final int type, final int progress, final HSAppMemory memory) throws RemoteException {
                                    ScanTask.this.notifyProgress(type, progress, memory);
                                }

                                public void onSucceeded(final List<HSAppMemory> memories, final long cacheSize) throws RemoteException {
                                    // Success and failure are handled on the main thread, so
                                    // notifyComplete and the disconnect run there rather than on
                                    // the binder thread.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        public void run() {
                                            ScanTask.this.notifyComplete(memories, cacheSize);
                                            connector.disconnect();
                                        }
                                    });
                                }

                                public void onFailed(final int errorCode, final String errorMessage) throws RemoteException {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        public void run() {
                                            ScanTask.this.notifyError(errorCode, errorMessage);
                                            connector.disconnect();
                                        }
                                    });
                                }
                            };
                            memoryService.startScan(fullScan, showProgress, appFilter, ScanTask.this.processListener);
                        } catch (Exception e) {
                            // Error 4 reports any exception from creating the stub or calling
                            // startScan; this path runs directly in onConnected, without the
                            // main-looper hop.
                            ScanTask.this.notifyError(4, e.getMessage());
                            connector.disconnect();
                        }

                    }
                }

                public void onDisconnected() {
                    // Error 5 when the connection drops mid-scan; after a terminal event running
                    // is already false and this does nothing.
                    ScanTask.this.notifyError(5, "Service Disconnected");
                }
            });
        }

    }

    public void cancel() {
        // Flips running first, so listeners get error 1 and every later service callback is
        // ignored; then a fresh binding carries stopScan.
        this.notifyError(1, "Canceled");
        final ServiceConnector connector = new ServiceConnector();
        connector.connect(new Intent(HomeApplication.getAppContext(), MemoryService.class), new ServiceConnector.ServiceListener() {
            public void onConnected(IBinder service) {
                try {
                    IMemoryService.Stub.asInterface(service).stopScan();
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

    public void addListener(MemoryCleaner.ResultListener listener, Handler handler) {
        if (listener != null) {
            this.listeners.put(listener, HandlerUtils.getHandler(handler));
        }

    }

    public void removeListener(MemoryCleaner.ResultListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
            if (this.listeners.isEmpty()) {
                // With no listener left the scan is cancelled; notifyError then has nobody to
                // tell, but stopScan still reaches the service.
                this.cancel();
            }
        }

    }

    public void stopAll() {
        // Clearing before cancel means the error 1 that cancel would send reaches no one; on the
        // notify paths running is already false anyway.
        this.listeners.clear();
        this.cancel();
    }

    private void notifyStart() {
        if (this.running.get()) {
            // Iteration over a ConcurrentHashMap key set is weakly consistent, so a listener added
            // or removed concurrently may or may not get this event.
            for (MemoryCleaner.ResultListener listener : this.listeners.keySet()) {
                if (listener != null && listener instanceof MemoryCleaner.ProgressListener) {
                    // The entry can vanish between keySet and get if removeListener runs on
                    // another thread, hence the null check.
                    Handler handler = this.listeners.get(listener);
                    if (handler != null) {
                        final MemoryCleaner.ProgressListener progressListener = (MemoryCleaner.ProgressListener) listener;
                        handler.post(new Runnable() {
                            public void run() {
                                progressListener.onStart();
                            }
                        });
                    }
                }
            }
        }

    }

    private void notifyProgress(final int type, final int progress, final HSAppMemory memory) {
        if (this.running.get()) {
            for (MemoryCleaner.ResultListener listener : this.listeners.keySet()) {
                if (listener != null && listener instanceof MemoryCleaner.ProgressListener) {
                    Handler handler = this.listeners.get(listener);
                    if (handler != null) {
                        final MemoryCleaner.ProgressListener progressListener = (MemoryCleaner.ProgressListener) listener;
                        handler.post(new Runnable() {
                            public void run() {
                                progressListener.onProgress(type, progress, memory);
                            }
                        });
                    }
                }
            }
        }

    }

    private void notifyComplete(final List<HSAppMemory> memories, final long cacheSize) {
        // Only the first terminal event wins; for example, if onFailed arrives after success, its
        // notifyError finds running false and posts nothing.
        if (this.running.compareAndSet(true, false)) {
            for (final MemoryCleaner.ResultListener listener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onComplete(memories, cacheSize);
                            }

                        }
                    });
                }
            }

            // Runs after all posts are queued, so listeners still receive onComplete even though
            // the map is cleared here; stopAll also sends stopScan to the service.
            this.stopAll();
        }

    }

    private void notifyError(final int errorCode, final String errorMessage) {
        if (this.running.compareAndSet(true, false)) {
            for (final MemoryCleaner.ResultListener listener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onError(errorCode, errorMessage);
                            }

                        }
                    });
                }
            }

            this.stopAll();
        }

    }
}
