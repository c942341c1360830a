/*
 * Downloads a file, typically a GIF, into GifFileUtils' cache directory under a name made from the
 * URL's md5 and its MimeUtils extension, and can resume an interrupted download. download wraps
 * the URL in a GifDownloadTask, adds it to the shared tasks list and hands it to
 * ThreadUtils.execute. The task's run method does the HTTP work, writes into a temp file and keeps
 * its byte counts in a properties file beside it. Every outcome removes the task from tasks and
 * posts the matching listener call to the main looper. isDownloaded checks for the same final file
 * without any network work.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GifDownloadManager {
    private static final String TAG = GifDownloadManager.class.getSimpleName();
    /**
     * Tasks that have been queued and not yet finished. Access is guarded by synchronizing on the
     * list itself, because download adds from the caller's thread and removeTask runs from inside
     * a task's run method.
     */
    private final List<GifDownloadTask> tasks = new ArrayList<>();

    /**
     * Each call creates a new task, even when the same URL is already queued or already saved. The
     * listener is set before the task is queued, so run cannot reach a notify call before it has a
     * listener.
     */
    public void download(String url, DownloadListener2 listener) {
        GifDownloadTask task = new GifDownloadTask(url);
        task.setListener(listener);
        synchronized (tasks) {
            tasks.add(task);
        }
        ThreadUtils.execute(task);
    }

    public boolean isDownloaded(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The name must be built exactly as in the GifDownloadTask constructor, or a finished file
        // would not be found here.
        String gifName = CacheUtils.md5(url) + "." + MimeUtils.getExtension(url);
        File finalFile = new File(GifFileUtils.getCacheDir(), gifName);
        return finalFile.exists();
    }

    /**
     * The task posts all of these callbacks to the main looper. onProgress receives 100 *
     * downloaded / total, not a byte count.
     */
    public interface DownloadListener2 extends CancelListener {

        void onProgress(long progress);

        void onSuccess(GifDownloadTask task);

        void onFailure(GifDownloadTask task, String msg);
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * This is an inner class rather than a static one, so removeTask can reach the outer manager's
     * tasks list.
     */
    public class GifDownloadTask implements Runnable {

        private final String url;
        private String gifName;
        /**
         * Bytes in the temp file so far, including bytes restored from the property file.
         * saveProgress persists this value.
         */
        private long downloadedBytes = 0;
        private DownloadListener2 listener;
        /**
         * Polled before the connection is made and after every buffer read. When it is true, the
         * loop saves progress and stops.
         */
        private boolean cancelled;
        private final File directory;
        private final File targetFile;

        /**
         * Bound to the main looper, so every listener callback runs on the UI thread whichever
         * thread runs the task.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Because the name depends only on the URL, two tasks for the same URL share the target,
         * temp and property files.
         */
        public GifDownloadTask(String url) {
            this.gifName = CacheUtils.md5(url) + "." + MimeUtils.getExtension(url);
            this.url = url;
            this.directory = GifFileUtils.getCacheDir();
            this.targetFile = new File(directory, gifName);
        }

        @Override
        public void run() {
            Logger.d(TAG, "##start download gif : " + gifName);
            if (isCancelled()) {
                notifyCancelled();
                return;
            }
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(gifName)) {
                String msg = "url is empty " + url.isEmpty() + " mGifName is empty " + gifName.isEmpty();
                Logger.d(TAG, msg);
                notifyFailed(msg);
                return;
            }
            // An existing final file counts as success, and no request is made.
            if (targetFile.exists()) {
                Logger.d(TAG, "gif " + gifName + " exist");
                notifySuccess();
                return;
            }
            // The temp file holds the partial bytes. The property file holds two keys: one for the
            // bytes written and one for the total length.
            String tempName = gifName + "_temp";
            String propertyFileName = gifName + ".propertyFileName";
            File mPropertyFile = new File(directory, propertyFileName);
            File mTempFile = new File(directory, tempName);
            String mRecordName = targetFile.getName() + "_record";
            String mRecordLength = targetFile.getName() + "_record_length";
            Properties mProperties = GifFileUtils.loadProperties(mPropertyFile);
            HttpURLConnection conn = null;
            RandomAccessFile rDownAF = null;
            try {
                // In "rwd" mode each content write is written synchronously to storage, so the
                // count that saveProgress stores matches bytes already on disk.
                rDownAF = new RandomAccessFile(mTempFile, "rwd");

                if (!mPropertyFile.exists()) {
                    mPropertyFile.createNewFile();
                }
                String downloadedLengthStr = mProperties.getProperty(mRecordName);
                String downloadLengthStr = mProperties.getProperty(mRecordLength);
                // Missing keys leave both values at 0, which means a fresh download with no Range
                // header. Example: stored values of 4096 and 10000 resume writing at offset 4096.
                long downloadBytes = 0;
                long totalBytes = 0;
                if (downloadedLengthStr != null) {
                    downloadBytes = Long.parseLong(downloadedLengthStr);
                }
                if (downloadLengthStr != null) {
                    totalBytes = Long.parseLong(downloadLengthStr);
                }
                // Seed the field so that progress and saveProgress include the bytes already on
                // disk.
                downloadedBytes = downloadBytes;
                URL url = new URL(GifDownloadTask.this.url);
                conn = (HttpURLConnection) url.openConnection();
                Logger.d(TAG, "gif " + gifName + " start download");
                // Resume from the saved position when the total length is already known
                if (totalBytes != 0) {
                    String range = "bytes=" + downloadBytes + "-" + totalBytes;
                    conn.setRequestProperty("Range", range);
                }
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                // A connect or read timeout (30 s for reads, set below) surfaces as an exception
                // and goes through the catch block.
                conn.setConnectTimeout(10 * 1000);
                conn.setRequestProperty("User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                conn.setRequestProperty("Accept",
                        "video/mp4, image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                conn.setReadTimeout(30 * 1000);
                conn.connect();
                int code = conn.getResponseCode();
                // Any status from 300 up is a failure. The temp file and the stored progress are
                // left as they are for a later attempt.
                if (code >= 300) {
                    String msg = "Gif download err : Http response =  " + code + ", msg : " + conn.getResponseMessage();
                    notifyFailed(msg);
                    return;
                }
                // A server that ignores Range sends the whole body, so writing starts again at 0.
                if (downloadBytes > 0 && code != HttpURLConnection.HTTP_PARTIAL) {
                    downloadBytes = 0;
                    downloadedBytes = 0;
                }
                // The length is stored only on the first attempt, and later attempts reuse it for
                // the Range header. getContentLength returns -1 when the server sends no length,
                // and that value is not stored.
                if (totalBytes == 0) {
                    totalBytes = conn.getContentLength();
                    if (totalBytes > 0) {
                        mProperties.put(mRecordLength, String.valueOf(totalBytes));
                        GifFileUtils.saveProperties(mPropertyFile, mProperties);
                    }
                }
                // Writing starts at downloadBytes. It is 0 for a fresh or restarted body and the
                // saved offset when the server answered 206.
                InputStream in = conn.getInputStream();
                rDownAF.seek(downloadBytes);
                int readBytes = 0;
                byte[] buffer = new byte[2048];
                long lastProgressMills = SystemClock.elapsedRealtime();
                while ((readBytes = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        Logger.d(TAG, "Gif download canceled. Save size = " + downloadedBytes);
                        // Saving here lets the next run resume from this point. The loop uses
                        // break rather than return, so the check after the loop sends onCancel.
                        saveProgress(mProperties, mRecordName, mPropertyFile);
                        break;
                    }
                    rDownAF.write(buffer, 0, readBytes);
                    downloadedBytes += readBytes;
                    long nowMills = SystemClock.elapsedRealtime();
                    // With a known total, progress is posted at most once per 100 ms, except past 90% of the total,
                    // where every buffer posts. Example: with a total of 10000, every read after
                    // 9000 bytes posts.
                    if (totalBytes > 0 && (downloadedBytes > totalBytes * 0.9 || nowMills - lastProgressMills > 100)) {
                        updateProgress(downloadedBytes, totalBytes);
                        lastProgressMills = nowMills;
                    }
                }
                // A loop that reaches end of stream without a cancel counts as complete. The byte
                // count is not compared with totalBytes.
                if (isCancelled()) {
                    notifyCancelled();
                } else {
                    finishDownload(mPropertyFile, mTempFile);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a bad number in the property file, stores the current
                // byte count so that a retry resumes from it.
                saveProgress(mProperties, mRecordName, mPropertyFile);
                notifyFailed(e.toString());
            } finally {
                // Cleanup runs on every path, including the early return for an HTTP error status.
                if (conn != null) {
                    conn.disconnect();
                }
                if (rDownAF != null) {
                    try {
                        rDownAF.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        /**
         * Every notify method calls this, and so does finishDownload, so a task can run it twice.
         * The second call finds no match and changes nothing.
         */
        private void removeTask() {
            synchronized (tasks) {
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i) == GifDownloadTask.this) {
                        tasks.remove(i);
                        return;
                    }
                }
            }
        }

        private void notifyCancelled() {
            removeTask();
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel();
                    }
                });
            }
        }

        /**
         * Callers pass only totalBytes above zero, so the division is safe. Example: 4500 of 10000
         * bytes posts 45. The value is computed before posting, so the runnable does not read
         * fields that keep changing.
         */
        private void updateProgress(long downloadedBytes, long totalBytes) {
            if (listener != null) {
                final long progress = 100L * downloadedBytes / totalBytes;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(progress);
                    }
                });
            }
        }

        private void notifyFailed(final String msg) {
            Logger.d(TAG, msg);
            removeTask();
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(GifDownloadTask.this, msg);
                    }
                });
            }
        }

        private void notifySuccess() {
            removeTask();
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(GifDownloadTask.this);
                    }
                });
            }
        }

        /**
         * If the rename fails, the listener gets onFailure. The temp and property files are still
         * deleted, so the next run starts from zero.
         */
        private void finishDownload(File mPropertyFile, File mTempFile) {
            Logger.d(TAG, "Gif download success");
            removeTask();
            // The listener call is posted before the property and temp files are deleted. After a
            // successful rename the temp path no longer exists, so deleting it does nothing.
            if (mTempFile.renameTo(targetFile)) {
                Logger.d(TAG, "Gif rename success, " + url);
                notifySuccess();
            } else {
                notifyFailed("Gif rename failed, " + url);
            }
            if (mPropertyFile.exists()) {
                mPropertyFile.delete();
            }
            mTempFile.delete();
        }

        /**
         * Only the byte count is written here. The total length was stored when it was first
         * learned, and both keys live in the same Properties object that gets saved.
         */
        private void saveProgress(Properties properties, String recordName, File propertyFile) {
            Logger.d(TAG, "Gif download save size = " + downloadedBytes);
            properties.put(recordName, String.valueOf(downloadedBytes));
            GifFileUtils.saveProperties(propertyFile, properties);
        }

        /**
         * Equality uses gifName only; tasks are removed from tasks by identity, so another task
         * for the same file stays.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof GifDownloadTask)) {
                return false;
            }
            return ((GifDownloadTask) obj).getGifName().equals(gifName);
        }

        public void setListener(DownloadListener2 listener) {
            this.listener = listener;
        }

        public String getGifName() {
            return gifName;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
