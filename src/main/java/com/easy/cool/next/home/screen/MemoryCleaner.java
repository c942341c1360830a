/*
 * Single entry point that owns at most one scan and one clean at a time, each run in the memory
 * service through ScanTask and CleanTask. Scans can be shared: scan joins a running ScanTask by
 * adding its listener, while scanAll always replaces it. Cleans are exclusive, and a second
 * request while one runs gets error 2 on the caller's handler. The synchronized methods keep each
 * check-then-replace on the scanner and cleaner fields atomic.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;

public class MemoryCleaner {

    private CleanTask cleaner;
    private ScanTask scanner;
    /**
     * Passed to every new ScanTask; never null, since setAppFilter swaps null for a default
     * filter.
     */
    private HSAppFilter appFilter;

    private MemoryCleaner() {
        this.appFilter = new HSAppFilter();
    }

    public static MemoryCleaner getInstance() {
        return MemoryCleaner.InstanceHolder.INSTANCE;
    }

    public void setAppFilter(HSAppFilter filter) {
        if (filter == null) {
            this.appFilter = new HSAppFilter();
        } else {
            this.appFilter = filter;
        }
    }

    public void scanAll(final MemoryCleaner.ProgressListener listener) {
        this.scanAll(listener, null);
    }

    public void scanAll(MemoryCleaner.ProgressListener listener, Handler handler) {
        // Always starts a fresh scan with progress enabled, cancelling any running one, whose
        // listeners then receive error 1 "Canceled".
        this.startScan(false, true, listener, handler);
    }

    public void scan(final MemoryCleaner.ResultListener listener) {
        this.scan(listener, null);
    }

    public synchronized void scan(MemoryCleaner.ResultListener listener, Handler handler) {
        // A listener joining a running scan sees only the events still to come; one added after
        // onStart will not receive it.
        if (this.scanner != null && this.scanner.isRunning()) {
            this.scanner.addListener(listener, handler);
        } else {
            this.startScan(false, false, listener, handler);
        }

    }

    public synchronized void removeListener(MemoryCleaner.ResultListener listener) {
        if (this.scanner != null) {
            this.scanner.removeListener(listener);
        }

    }

    public void cleanAll(final MemoryCleaner.ProgressListener listener) {
        // Hands a null list straight to CleanTask, unlike cleanList, which rejects a null or empty
        // list with error 3 before any service is bound.
        this.startCleaning(null, listener, null);
    }

    public void cleanList(List<HSAppMemory> list, final MemoryCleaner.ProgressListener listener) {
        this.cleanList(list, listener, null);
    }

    public void cleanList(List<HSAppMemory> list, final ProgressListener listener, Handler handler) {
        if (list != null && !list.isEmpty()) {
            this.startCleaning(list, listener, handler);
        } else {
            HandlerUtils.getHandler(handler).post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onError(3, "CleanList is empty");
                    }

                }
            });
        }

    }

    public synchronized void cancel() {
        if (this.cleaner != null) {
            this.cleaner.cancel();
            // Cleared after cancelling so the next startCleaning builds a new CleanTask instead of
            // checking the old one.
            this.cleaner = null;
        }

    }

    private synchronized void startScan(boolean fullScan, boolean showProgress, MemoryCleaner.ResultListener listener, Handler handler) {
        if (this.scanner != null && this.scanner.isRunning()) {
            this.scanner.cancel();
        }

        Logger.i("libDevice", "startScanInner");
        this.scanner = new ScanTask();
        this.scanner.addListener(listener, handler);
        // Both public paths pass fullScan as false; only showProgress differs between scan and
        // scanAll.
        this.scanner.start(fullScan, showProgress, this.appFilter);
    }

    private synchronized void startCleaning(List<HSAppMemory> cleanList, final ProgressListener listener, Handler handler) {
        if (this.cleaner != null && this.cleaner.isRunning()) {
            Logger.i("libDevice", "is Cleaning");
            HandlerUtils.getHandler(handler).post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onError(2, "is Cleaning");
                    }

                }
            });
        } else {
            this.cleaner = new CleanTask();
            this.cleaner.start(cleanList, listener, handler);
        }

    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialization makes that creation happen once across threads.
     */
    static class InstanceHolder {
        private static final MemoryCleaner INSTANCE = new MemoryCleaner();
    }

    public interface ResultListener {
        void onComplete(List<HSAppMemory> memories, long size);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * ScanTask sends onStart and onProgress only to listeners of this subtype; plain
     * ResultListeners get the terminal calls alone.
     */
    public interface ProgressListener extends ResultListener {
        void onStart();

        void onProgress(int type, int progress, HSAppMemory memory);
    }

    /**
     * What a clean run ended with: the apps cleaned, the memory freed and whether an error came up.
     */
    public static class CleanResult {
        public final List<HSAppMemory> cleanedApps;
        public final long cleanedMemory;
        public final boolean errorHappened;

        public CleanResult(List<HSAppMemory> cleanedApps, long cleanedMemory, boolean errorHappened) {
            this.cleanedApps = cleanedApps;
            this.cleanedMemory = cleanedMemory;
            this.errorHappened = errorHappened;
        }
    }
}
