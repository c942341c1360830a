/*
 * Request that downloads a URL into a local file through a LocalFileRequest source and reports
 * plain completion through CompleteCallback. Two FileRequests with the same URL and target path
 * can merge, so the dispatcher lets them share one download and one written file.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.TextUtils;

public class FileRequest extends DownloadRequest2 {

    public static interface CompleteCallback {
        void onSuccess();
        void onFailure(AcbError error);
    }

    private CompleteCallback completeCallback;
    public FileRequest(Context context, String url, String target) {
        super(new LocalFileRequest(context, url, target));
    }

    @Override
    protected void onSuccess() {
        // super runs first, so the data callback sees the bytes before completeCallback fires.
        super.onSuccess();
        if (completeCallback != null){
            completeCallback.onSuccess();
        }
    }

    public void setCompleteCallback(CompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
    }

    @Override
    protected void onFailure(AcbError error) {
        super.onFailure(error);
        if (completeCallback != null){
            completeCallback.onFailure(error);
        }
    }

    @Override
    public boolean canMerge(TaskRequest other) {
        boolean result = false;
        // The exact class match makes the casts below valid and keeps subclasses from merging with
        // plain FileRequests. An empty target resolves to the same cache path for equal URLs, so
        // such requests merge too.
        if (getClass() == other.getClass()) {
            LocalFileRequest s1 = (LocalFileRequest) this.owner;
            LocalFileRequest s2 = (LocalFileRequest) ((FileRequest) other).owner;
            result = TextUtils.equals(s1.url, s2.url) && TextUtils.equals(s1.localPath, s2.localPath);
        }
        return result;
    }

    @Override
    public void cancel() {
        super.cancel();
        completeCallback = null;
    }
}
