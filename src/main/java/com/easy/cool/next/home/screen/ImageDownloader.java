package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files (images, sounds) to local paths. A task groups requests that are fetched one
 * after another; each request reports to its own listener, the task's callback hears of each
 * request's success or failure. Callbacks run on the handler given to submit, or on the download
 * thread when it is null.
 */
public class ImageDownloader {

    private static final ImageDownloader INSTANCE = new ImageDownloader();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ImageDownloader getInstance() {
        return INSTANCE;
    }

    public void submit(final DownloadTask task, final Handler handler) {
        task.handler = handler;
        task.post(() -> {
            if (task.callback != null) {
                task.callback.onStart();
            }
        });
        executor.execute(task::run);
    }

    /**
     * Requests not yet finished report onCancel; the file being written is dropped.
     */
    public void cancel(DownloadTask task) {
        if (task != null) {
            task.cancelled = true;
        }
    }

    public static class ImageRequest {
        public final String url;
        public final String path;
        private final RequestListener listener;

        public ImageRequest(String url, String path) {
            this(url, path, null);
        }

        public ImageRequest(String url, String path, RequestListener listener) {
            this.url = url;
            this.path = path;
            this.listener = listener;
        }

        public interface RequestListener {
            enum CancelReason {
                CANCELLED
            }

            void onStart(ImageRequest request);

            void onProgress(ImageRequest request, float progress);

            void onComplete(ImageRequest request);

            void onCancel(ImageRequest request, CancelReason reason);

            void onFailed(ImageRequest request, String error);
        }
    }

    public static class DownloadTask {
        private final List<ImageRequest> requests = new ArrayList<>();
        private final DownloadCallback callback;
        private volatile boolean cancelled;
        private Handler handler;

        public DownloadTask(DownloadCallback callback) {
            this.callback = callback;
        }

        public DownloadTask(ImageRequest request, DownloadCallback callback) {
            this(callback);
            add(request);
        }

        public void add(ImageRequest request) {
            requests.add(request);
        }

        public boolean isCancelled() {
            return cancelled;
        }

        private void post(Runnable runnable) {
            if (handler != null) {
                handler.post(runnable);
            } else {
                runnable.run();
            }
        }

        private void run() {
            for (final ImageRequest request : requests) {
                final ImageRequest.RequestListener listener = request.listener;
                if (cancelled) {
                    if (listener != null) {
                        post(() -> listener.onCancel(request, ImageRequest.RequestListener.CancelReason.CANCELLED));
                    }
                    continue;
                }
                if (listener != null) {
                    post(() -> listener.onStart(request));
                }
                String error = fetch(request);
                if (cancelled) {
                    if (listener != null) {
                        post(() -> listener.onCancel(request, ImageRequest.RequestListener.CancelReason.CANCELLED));
                    }
                } else if (error == null) {
                    post(() -> {
                        if (listener != null) {
                            listener.onComplete(request);
                        }
                        if (callback != null) {
                            callback.onSuccess(request);
                        }
                    });
                } else {
                    final String message = error;
                    post(() -> {
                        if (listener != null) {
                            listener.onFailed(request, message);
                        }
                        if (callback != null) {
                            callback.onFailure(request);
                        }
                    });
                }
            }
        }

        /**
         * Writes into a ".tmp" file next to the target and renames it when complete. Returns null
         * on success, else the error.
         */
        private String fetch(final ImageRequest request) {
            if (TextUtils.isEmpty(request.url) || TextUtils.isEmpty(request.path)) {
                return "Empty url or path";
            }
            File target = new File(request.path);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return "Cannot create " + parent;
            }
            File temp = new File(request.path + ".tmp");
            try {
                URLConnection connection = new URL(request.url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                final long total = connection.getContentLength();
                long read = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (cancelled) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        read += n;
                        if (total > 0 && request.listener != null) {
                            final float progress = (float) read / total;
                            post(() -> request.listener.onProgress(request, progress));
                        }
                    }
                }
                if (cancelled) {
                    temp.delete();
                    return "Cancelled";
                }
                if (!temp.renameTo(target)) {
                    temp.delete();
                    return "Cannot write " + target;
                }
                return null;
            } catch (IOException e) {
                temp.delete();
                return e.toString();
            }
        }

        public interface DownloadCallback {
            void onStart();

            void onSuccess(ImageRequest request);

            void onFailure(ImageRequest request);
        }
    }
}
