/*
 * Task source that fetches one URL with a DownloadTask and turns its progress and completion into
 * TaskSource events. An empty URL fails at once with code 404 without starting the download.
 * Cancelling the source, which happens when its last request detaches, also cancels the
 * DownloadTask.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

public class UrlRequest extends TaskSource {
    /**
     * return the downloading URL
     */
    protected final String url;
    protected final DownloadTask downloader;

    UrlRequest(String url) {
        this(new DownloadTask(url));
    }

    protected UrlRequest(DownloadTask background) {
        this.url = background.getUrl();
        this.downloader = background;
        downloader.setProgressListener(new DownloadTask.DownloadProgressListener() {
            @Override
            public void onDownloadProgress(DownloadTask ds, byte[] data, long receivedLen,
                             long totalLen) {
                // Example: 250 of 1000 bytes gives 0.25; an unknown total (0 or less) gives 0;
                // receiving more than the total is capped at 1.
                float progress = 0f;
                if (totalLen > 0) {
                    if (receivedLen >= totalLen) {
                        progress = 1f;
                    } else {
                        progress = receivedLen * 1f / totalLen;
                    }
                }
                onProgress(progress);
            }
        });
        downloader.setCallback(new DownloadTask.DownloadCallback() {
            @Override
            public void onComplete(DownloadTask ds) {
                finished = true;
                // An unsuccessful completion is reported with the response code as the error code
                // and an empty message.
                int code = ds.getResponseCode();
                if (ds.isSuccessful()) {
                    onSuccess();
                } else {
                    onFailure(new AcbError(code, ""));
                }
            }

            @Override
            public void onError(DownloadTask ds, AcbError error) {
                onFailure(error);
            }
        });
    }

    @Override
    protected void execute() {
        Logger.log(url);
        if (TextUtils.isEmpty(url)) {
            onFailure(new AcbError(404, "url empty"));
        } else {
            downloader.start();
        }
    }

    @Override
    protected void cancel() {
        super.cancel();
        downloader.cancel();
    }
}
