package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

import com.easy.cool.next.home.screen.customize.WallpaperInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The wallpapers the config lists under "Wallpapers", read off the main thread, and their videos,
 * downloaded once into the app's files.
 */
public class WallpaperLoader {
    private static final WallpaperLoader INSTANCE = new WallpaperLoader();

    public interface LoadCallback {
        void onLoadFinished(List<WallpaperInfo> list);

        void onLoadFailed();
    }

    public interface VideoCallback {
        void onVideoLoaded(String path);
    }

    public static WallpaperLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Answers on the main thread, in the config's order; an empty or missing list fails.
     */
    public static void load(LoadCallback callback) {
        ThreadUtils.execute(() -> {
            List<WallpaperInfo> list = new ArrayList<>();
            List<Map<String, ?>> configs = LocalConfig.getList("Wallpapers");
            if (configs != null) {
                for (Map<String, ?> config : configs) {
                    list.add(WallpaperInfo.findByName(DataUtils.getString(config, "", new String[] {"Name"})));
                }
            }
            ThreadUtils.runOnMainThread(() -> {
                if (list.isEmpty()) {
                    callback.onLoadFailed();
                } else {
                    callback.onLoadFinished(list);
                }
            });
        });
    }

    /**
     * Hands the local path of the video to the callback on the main thread, after downloading it
     * when it is not there yet. A failed download never answers.
     */
    public void loadVideo(String url, VideoCallback callback) {
        File file = new File(SetAsDefaultRouter.getDirectory("wallpaper_video"), CacheUtils.md5(url) + "." + MimeUtils.getExtension(url));
        if (file.exists()) {
            callback.onVideoLoaded(file.getAbsolutePath());
            return;
        }
        ImageDownloader.getInstance().submit(new ImageDownloader.DownloadTask(new ImageDownloader.ImageRequest(url, file.getAbsolutePath()),
                new ImageDownloader.DownloadTask.DownloadCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ImageDownloader.ImageRequest request) {
                        callback.onVideoLoaded(request.path);
                    }

                    @Override
                    public void onFailure(ImageDownloader.ImageRequest request) {
                    }
                }), new Handler(Looper.getMainLooper()));
    }
}
