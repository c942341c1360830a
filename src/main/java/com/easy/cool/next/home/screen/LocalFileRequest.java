/*
 * Download source that saves the fetched bytes to a file and succeeds only once the write works.
 * The path is the given target or, when that is empty, a cache file named after the URL's MD5. If
 * that file already exists, execute succeeds without downloading.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class LocalFileRequest extends UrlRequest {
    protected final String localPath;

    public LocalFileRequest(Context context, String url, String target) {
        super(url);
        if (TextUtils.isEmpty(target)) {
            localPath = CacheUtils.getFilePath(context, url);
        } else {
            localPath = target;
        }
        downloader.setCallback(new DownloadTask.DownloadCallback() {
            @Override
            public void onComplete(DownloadTask ds) {
                if (ds.isSuccessful()) {
                    byte[] data = ds.getData();
                    if (CacheUtils.writeFile(localPath, data)) {
                        onSuccess();
                    } else {
                        // A failed write is reported as error code -1000 with an empty message.
                        onFailure(new AcbError(-1000, ""));
                    }
                } else {
                    onFailure(ds.getError());
                }
            }

            @Override
            public void onError(DownloadTask ds, AcbError error) {
                LocalFileRequest.this.onFailure(error);
            }
        });
    }

    @Override
    protected void execute() {
        // An empty path, which getFilePath returns when no cache directory is available, always
        // falls through to a download. That write then fails with -1000 because an empty name has
        // no parent.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            onSuccess();
        } else {
            super.execute();
        }
    }

}
