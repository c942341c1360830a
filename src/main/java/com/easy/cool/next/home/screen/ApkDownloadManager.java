/*
 * Tracks one APK download. It can come from the system DownloadManager, whose id is kept in
 * PreferenceStore, or from an HttpTask running on a worker thread. The lazily created singleton
 * registers a DownloadReceiver for download-complete broadcasts and refreshes its state in the
 * background as soon as it is built. Every state change builds a new DownloadState and swaps it
 * into a volatile field, so getState callers always get a whole snapshot. isDownloading checks
 * either download path or both, and removeDownload forgets the stored id and removes the system
 * download.
 */
package com.easy.cool.next.home.screen;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

public class ApkDownloadManager {
    /**
     * Consecutive negative values, -100 through -96, each derived from STATE_IDLE.
     */
    public static long STATE_IDLE = -100;
    public static long STATE_DOWNLOADING = STATE_IDLE + 1;
    public static long STATE_FAILED = STATE_IDLE + 2;
    public static long STATE_CANCELLED = STATE_IDLE + 3;
    public static long STATE_UNKNOWN = STATE_IDLE + 4;

    private static volatile ApkDownloadManager instance;
    /**
     * Uses the application context, so registering the receiver here does not hold on to any
     * Activity.
     */
    private final Context appContext = HomeApplication.getAppContext();
    private final DownloadManager downloadManager;
    private final DownloadReceiver receiver = new DownloadReceiver();

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced as a whole rather than mutated, so a reader on another thread never sees a mix of
     * file, downloaded and initialized from two different updates.
     */
    private volatile DownloadState state = new DownloadState();
    /**
     * Holds the latest HTTP download; isDownloading reads its RequestState, and a new
     * startDownload call replaces it.
     */
    private HttpTask downloadTask;

    /**
     * Runs once, inside getInstance's lock. A fresh DownloadState has initialized false, so
     * construction always queues a background refreshState.
     */
    private ApkDownloadManager() {
        downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        appContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        if (!state.initialized) {
            downloadApk();
        }
    }

    /**
     * Double-checked locking: the volatile instance makes the unlocked first check safe, and the
     * second check inside the lock stops two threads from both building one.
     */
    public static ApkDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ApkDownloadManager.class) {
                if (instance == null)
                    instance = new ApkDownloadManager();
            }
        }
        return instance;
    }

    /**
     * Works out the default request's target file and whether it is ready, then publishes it with
     * initialized true. This does disk and system work on the calling thread, which is why
     * downloadApk runs it through ThreadUtils.
     */
    public void refreshState() {
        DownloadState newState = new DownloadState();
        newState.file = DownloadStatusHelper.getDownloadFile(appContext, DownloadRequest.getDefault().getFileName());
        newState.downloaded = DownloadStatusHelper.isFileReady(newState.file.getPath(), appContext);
        newState.initialized = true;
        state = newState;
    }

    // Refreshes the download state on a background thread
    public void downloadApk() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                refreshState();
            }
        });
    }

    public DownloadState getState() {
        return state;
    }

    /**
     * Streams the URL straight into the same per-file location that refreshState checks. Only a
     * successful task marks the state as downloaded; a failure only logs and leaves the previous
     * state in place.
     */
    void startDownload(DownloadRequest request) {
        final String url = request.getUrl();
        final String fileName = request.getFileName();
        downloadTask = new HttpTask(url, HttpConstants.HttpMethod.GET);
        final File file = DownloadStatusHelper.getDownloadFile(appContext, fileName);
        downloadTask.setTargetFile(file);
        downloadTask.setResultListener(new HttpTask.ResultListener() {
            @Override
            public void onSuccess(HttpTask task) {
                // onSuccess can still carry an unsuccessful task, so the result is checked again
                // before the file is reported as downloaded.
                if (task.isSuccessful()) {
                    DownloadState newState = new DownloadState();
                    newState.initialized = true;
                    newState.file = file;
                    newState.downloaded = true;
                    state = newState;
                    Logger.info("ApkDownloadManager", "File download success");
                } else {
                    Logger.info("ApkDownloadManager", "File download failed");
                }
            }

            @Override
            public void onFailure(HttpTask task, ErrorEvent error) {
                Logger.info("ApkDownloadManager", "File download failed error = " + error.getMessage());
            }
        });
        downloadTask.startAsync();
        Logger.debug("startDownload:" + url + ", status:" + downloadTask.getState());
    }

    /**
     * Clears the stored id to -1 before removing, so later getDownloadId calls report no download
     * even if the removal fails.
     */
    public boolean removeDownload() {
        DownloadRequest request = DownloadRequest.getDefault();
        long id = getDownloadId(request);
        PreferenceStore.getInstance().putLong(getDownloadIdKey(request), -1);
        return removeDownloadFile(id);
    }

    private boolean removeDownloadFile(long id) {
        boolean ret = true;
        Logger.debug("try remove download file ,id = " + id);
        // Returns false when storage is unavailable, when id is not positive (for example the -1
        // default), or when DownloadManager.remove reports that it removed nothing.
        if (DownloadStatusHelper.isStorageReady(appContext) && id > 0) {
            Logger.debug("Removed download file ,id = " + id);
            if (downloadManager.remove(id) <= 0)
                ret = false;
        } else {
            ret = false;
        }

        return ret;
    }

    public static long getDownloadId(DownloadRequest request) {
        String idKey = getDownloadIdKey(request);
        // Returns -1 when no id has been stored under the key.
        return PreferenceStore.getInstance().getLong(idKey, -1);
    }

    private static String getDownloadIdKey(DownloadRequest request) {
        String key;
        // A null request or an empty idKey falls back to one shared fixed key.
        if (request != null && !TextUtils.isEmpty(request.getIdKey())) {
            key = request.getIdKey();
        } else {
            key = "ApkDownloadManager.apk_download_id";
        }
        return key;
    }

    // 快速判断当前是否有更新包正在下载
    public boolean isDownloading(DownloadTarget target) {
        boolean systemDownloading = false;
        // SystemService and All ask DownloadManager whether the stored id is still active.
        if (target == DownloadTarget.SystemService || target == DownloadTarget.All) {
            systemDownloading = DownloadStatusHelper.isDownloadActive(downloadManager, getDownloadId(DownloadRequest.getDefault()));
        }
        boolean customDownloading = false;
        // For All, the HTTP task is checked only if the system download is not active.
        // WorkingThreadBackground checks only the task, and its result ignores the system flag.
        if (target == DownloadTarget.WorkingThreadBackground || (!systemDownloading && target == DownloadTarget.All)) {
            customDownloading = downloadTask != null && downloadTask.getState() == HttpTask.RequestState.Running;
        }
        return target == DownloadTarget.WorkingThreadBackground ? customDownloading : (systemDownloading || customDownloading);
    }

    public enum DownloadTarget {
        SystemService, WorkingThreadBackground, All
    }

    /**
     * An immutable snapshot from the outside: only the enclosing manager sets the fields.
     * initialized stays false until refreshState or a successful HTTP download builds a new one.
     */
    public static class DownloadState {
        private File file;
        private boolean downloaded;
        private boolean initialized;

        public File getFile() {
            return file;
        }

        public boolean isDownloaded() {
            return downloaded;
        }
    }
}
