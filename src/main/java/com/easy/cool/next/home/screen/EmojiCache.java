/*
 * A process-wide singleton that downloads a magic emoji's image and sound into a MagicEmoji folder
 * under the app's files directory and tracks running downloads by image URL. startDownload bundles
 * both requests into one task, records it in the map and submits it with a main-looper Handler.
 * The image request's complete, cancel or failure callback removes the map entry before forwarding
 * to the caller's listener. isFileReady and the two path methods let callers check the disk
 * without a running task.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

import com.easy.cool.next.home.screen.ImageDownloader.DownloadTask;
import com.easy.cool.next.home.screen.ImageDownloader.ImageRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EmojiCache {
    /**
     * Keyed by image URL. An entry lives from startDownload until the image request finishes, is
     * cancelled or fails, or until clearAll.
     */
    private HashMap<String, DownloadTask> tasks = new HashMap<>();

    static class InstanceHolder {
        private static final EmojiCache INSTANCE = new EmojiCache();
    }

    /**
     * Runs on the first getInstance call and throws IllegalStateException if the folder can't be
     * created.
     */
    private EmojiCache() {
        ensureFolder();
    }

    public static EmojiCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearAll() {
        for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            ImageDownloader.getInstance().cancel(entry.getValue());
        }
        tasks.clear();
    }

    boolean isDownloading(String url) {
        return tasks.get(url) != null;
    }

    void startDownload(final String url, String soundUrl, final DownloadListener listener) {
        DownloadTask task = new DownloadTask(null);
        ImageRequest bitmap = new ImageRequest(url, getImagePath(url), new ImageRequest.RequestListener() {
            @Override
            public void onStart(ImageRequest request) {
            }

            @Override
            public void onProgress(ImageRequest request, float progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onComplete(ImageRequest request) {
                removeTask(url);
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onCancel(ImageRequest request, CancelReason reason) {
                removeTask(url);
                if (listener != null) {
                    listener.onCancel(request, reason.toString());
                }
            }

            @Override
            public void onFailed(ImageRequest request, String error) {
                removeTask(url);
                if (listener != null) {
                    listener.onFailed(request, error);
                }
            }
        });
        task.add(bitmap);

        // The sound request has no listener, so the forwarded callbacks follow the image request
        // alone.
        ImageRequest sound = new ImageRequest(soundUrl, getSoundPath(soundUrl));
        task.add(sound);

        // A second start for the same URL replaces the earlier map entry.
        tasks.put(url, task);
        ImageDownloader.getInstance().submit(task, new Handler(Looper.getMainLooper()));
    }

    boolean isFileReady(String imageUrl, String soundUrl) {
        File image = new File(getImagePath(imageUrl));
        File sound = new File(getSoundPath(soundUrl));
        return image.exists() && image.length() > 0 && sound.exists() && sound.length() > 0;
    }

    public String getImagePath(String url) {
        return HomeApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "MagicEmoji" + File.separator + CacheUtils.md5(url);
    }

    public String getSoundPath(String url) {
        // Uses the same hash as the image path, but upper-cased and with an .mp3 suffix, so both
        // files can share the folder without clashing.
        return HomeApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "MagicEmoji" + File.separator + CacheUtils.md5(url).toUpperCase() + ".mp3";
    }

    private void ensureFolder() {
        String path = HomeApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "MagicEmoji";
        File folder = new File(path);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IllegalStateException("MagicEmojifolder create failure!!!!");
        }
    }

    private void removeTask(String url) {
        tasks.remove(url);
    }
}
