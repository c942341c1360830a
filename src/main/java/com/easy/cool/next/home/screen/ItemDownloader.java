package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Downloads one call-flash show file into the app's "screen_flash" folder through the
 * ImageDownloader. The listener hears on the main thread.
 */
public class ItemDownloader {

    public static File getDirectory() {
        return new File(HomeApplication.getAppContext().getFilesDir(), "screen_flash");
    }

    public void download(String url, String fileName, final Listener listener) {
        final Result result = new Result(url, new File(getDirectory(), fileName));
        ImageDownloader.ImageRequest request = new ImageDownloader.ImageRequest(url, result.file.getPath(),
                new ImageDownloader.ImageRequest.RequestListener() {
                    @Override
                    public void onStart(ImageDownloader.ImageRequest request) {
                        listener.onStart();
                    }

                    @Override
                    public void onProgress(ImageDownloader.ImageRequest request, float progress) {
                        // The part written so far sits in the ".tmp" file beside the target.
                        listener.onProgress(new File(request.path + ".tmp").length());
                    }

                    @Override
                    public void onComplete(ImageDownloader.ImageRequest request) {
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onCancel(ImageDownloader.ImageRequest request, CancelReason reason) {
                        listener.onFailure(result, reason.name());
                    }

                    @Override
                    public void onFailed(ImageDownloader.ImageRequest request, String error) {
                        listener.onFailure(result, error);
                    }
                });
        ImageDownloader.getInstance().submit(new ImageDownloader.DownloadTask(request, null),
                new Handler(Looper.getMainLooper()));
    }

    public static class Result {
        public final String url;
        public final File file;

        Result(String url, File file) {
            this.url = url;
            this.file = file;
        }
    }

    public interface Listener {
        void onStart();

        void onProgress(long bytesFetched);

        void onSuccess(Result result);

        void onFailure(Result result, String msg);
    }
}
