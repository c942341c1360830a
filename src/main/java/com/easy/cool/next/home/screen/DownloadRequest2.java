/*
 * Request that adds optional data, progress and failure callbacks on top of TaskRequest's own
 * notifications, fed by the source it is attached to. On success it hands the owning UrlRequest's
 * downloaded bytes to the data callback. cancel clears both callbacks so they receive nothing
 * afterwards.
 */
package com.easy.cool.next.home.screen;

public class DownloadRequest2 extends TaskRequest {
    protected DownloadRequest2(TaskSource source) {
        super(source);
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        if (dataCallback != null) {
            // The owner must be a UrlRequest here or the cast throws; after a merge it is the
            // shared source, so every merged request gets the same bytes.
            dataCallback.onData(((UrlRequest) owner).downloader.getData());
        }
    }
    public static interface DataCallback {
        void onData(byte[] data);
        void onFailure(AcbError error);
    }

    public static interface ProgressCallback {
        void onProgress(float progress);
    }

    private DataCallback dataCallback;
    private ProgressCallback progressCallback;

    @Override
    protected void onProgress(float progress) {
        super.onProgress(progress);
        if (progressCallback != null){
            progressCallback.onProgress(progress);
        }
    }

    public void setProgressCallback(ProgressCallback callback){
        this.progressCallback = callback;
    }

    @Override
    protected void onFailure(AcbError error) {
        super.onFailure(error);
        if (dataCallback != null) {
            dataCallback.onFailure(error);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        dataCallback = null;
        progressCallback = null;
    }
}
