package com.easy.cool.next.home.screen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.ImageDownloader.DownloadTask;
import com.easy.cool.next.home.screen.ImageDownloader.ImageRequest;
import com.easy.cool.next.home.screen.customize.theme.data.bean.CampaignBean;
import com.easy.cool.next.home.screen.customize.theme.data.bean.CampaignConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Theme images (campaign banners, promotion pictures) downloaded ahead of use into
 * files/theme_images, one file per URL named by the URL's MD5.
 */
public class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    public interface Listener {
        void onSuccess(ImageRequest request);

        void onFailure(ImageRequest request);
    }

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public String getCachedPath(String url) {
        return new File(SetAsDefaultRouter.getDirectory("theme_images"), CacheUtils.md5(url)).getAbsolutePath();
    }

    public boolean contains(String url) {
        return !TextUtils.isEmpty(url) && new File(getCachedPath(url)).exists();
    }

    /**
     * Null when the image is not cached or does not decode.
     */
    public Bitmap getCachedBitmap(String url) {
        if (!contains(url)) {
            return null;
        }
        try (InputStream in = new FileInputStream(getCachedPath(url))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public void removeCachedBitmap(String url) {
        if (!TextUtils.isEmpty(url)) {
            new File(getCachedPath(url)).delete();
        }
    }

    /**
     * Downloads the image unless it is cached already; the listener hears on the main thread.
     */
    public void load(String url, final Listener listener) {
        final ImageRequest request = new ImageRequest(url, TextUtils.isEmpty(url) ? null : getCachedPath(url));
        if (contains(url)) {
            if (listener != null) {
                listener.onSuccess(request);
            }
            return;
        }
        DownloadTask task = new DownloadTask(request, new DownloadTask.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ImageRequest imageRequest) {
                if (listener != null) {
                    listener.onSuccess(imageRequest);
                }
            }

            @Override
            public void onFailure(ImageRequest imageRequest) {
                if (listener != null) {
                    listener.onFailure(imageRequest);
                }
            }
        });
        ImageDownloader.getInstance().submit(task, new Handler(Looper.getMainLooper()));
    }

    /**
     * Fetches the banners of the configured campaigns, which the campaign page shows from the
     * cache when present.
     */
    public void preload() {
        CampaignConfig config = ThemeRepository.getCampaignConfig();
        if (!config.enabled) {
            return;
        }
        for (CampaignBean campaign : config.campaigns) {
            if (!TextUtils.isEmpty(campaign.bannerUrl)) {
                load(campaign.bannerUrl, null);
            }
        }
    }
}
