package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one URL into memory on a worker thread. Progress and the outcome are delivered on the
 * thread that called start() (the main thread when that one has no Looper); nothing is delivered
 * after cancel().
 */
public class DownloadTask {

    public interface DownloadProgressListener {
        void onDownloadProgress(DownloadTask ds, byte[] data, long receivedLen, long totalLen);
    }

    public interface DownloadCallback {
        /**
         * The server answered and the body was read, whatever the status code.
         */
        void onComplete(DownloadTask ds);

        /**
         * No answer: bad URL or an I/O failure.
         */
        void onError(DownloadTask ds, AcbError error);
    }

    private final String url;
    private DownloadProgressListener progressListener;
    private DownloadCallback callback;
    private Handler handler;
    private volatile boolean canceled;
    private volatile URLConnection connection;

    private int responseCode = -1;
    private byte[] data = new byte[0];
    private AcbError error;

    public DownloadTask(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "DownloadTask").start();
    }

    public void cancel() {
        canceled = true;
        URLConnection c = connection;
        if (c instanceof HttpURLConnection) {
            ((HttpURLConnection) c).disconnect();
        }
    }

    /**
     * 2xx only; also true for a local (non-HTTP) URL that was read whole.
     */
    public boolean isSuccessful() {
        return error == null && responseCode >= 200 && responseCode < 300;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * The failure of an unanswered request, or the status code and message of an unsuccessful
     * answer; null on success.
     */
    public AcbError getError() {
        return error;
    }

    private void download() {
        InputStream in = null;
        try {
            URLConnection c = new URL(url).openConnection();
            c.setConnectTimeout(60000);
            c.setReadTimeout(60000);
            connection = c;
            String message = "";
            if (c instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) c;
                responseCode = http.getResponseCode();
                message = http.getResponseMessage();
                in = responseCode >= 400 ? http.getErrorStream() : http.getInputStream();
            } else {
                in = c.getInputStream();
                responseCode = 200;
            }
            final long total = c.getContentLength();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                long received = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (canceled) {
                        return;
                    }
                    final byte[] chunk = new byte[count];
                    System.arraycopy(buffer, 0, chunk, 0, count);
                    body.write(chunk);
                    received += count;
                    final long receivedLen = received;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressListener != null) {
                                progressListener.onDownloadProgress(DownloadTask.this, chunk, receivedLen, total);
                            }
                        }
                    });
                }
            }
            data = body.toByteArray();
            if (!isSuccessful()) {
                error = new AcbError(responseCode, message);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onComplete(DownloadTask.this);
                    }
                }
            });
        } catch (final Exception e) {
            error = new AcbError(-1, String.valueOf(e.getMessage()));
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(DownloadTask.this, error);
                    }
                }
            });
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void post(final Runnable action) {
        if (canceled) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    action.run();
                }
            }
        });
    }
}
