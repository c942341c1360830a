/*
 * Base for configurable selling-point tips. The constructor reads the current selling-point id
 * from preferences, then loads that tip's type, picture URL, texts, feature and content from
 * config. It also restores the saved flag word and download state, and starts the picture download
 * if none has begun. getShowState recomputes a bit set of conditions and returns FOCUS_SHOW only
 * when all of them pass, marking the tip shown. show then opens a SellingPointDialog, whose button
 * calls back into onFeatureClick. Subclasses supply the action and the clicked check, and flags,
 * download state and attempt count persist in preferences.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

public abstract class SellingPointTip extends BaseTipGuide {
    private static final String TAG = SellingPointTip.class.getSimpleName();
    /**
     * Download attempts so far, persisted as "download_count"; at five or more, no further
     * download is tried.
     */
    private int downloadCount;
    private DownloadState downloadState = DownloadState.NOT_BEGIN;
    private String type;
    private String imagePath;
    String description;
    String buttonText;
    /**
     * Config value each subclass interprets for its action, such as a theme id, an emoji tab name,
     * a wallpaper name or the argument to IntentUtils.launchApp.
     */
    protected String content;
    private String feature;
    private String sellingPointId;
    /**
     * Condition bits persisted as "selling_point_state": 2 downloading, 4 failed, 8 failed too
     * often, 16 downloaded, 32 feature clicked, 64 home not enabled, 128 no network, 256 auto
     * boost finished, 512 shown. When bit 1 is set, updateFlags clears 512, 8, 32 and 1 itself,
     * then recomputes everything.
     */
    private int flag = 1;

    enum DownloadState {
        NOT_BEGIN,
        DOWNLOADING,
        SUCCESS,
        FAILED,
        FAILED_OVER_MAX_TIMES
    }

    SellingPointTip() {
        loadConfig();
    }

    private void loadConfig() {
        sellingPointId = PreferenceStore.getInstance().getString("selling_point_id", null);
        type = LocalConfig.getString("unknown", "Application", "SellingPointAlert", sellingPointId, "SellingPoint");
        imagePath = LocalConfig.getString("unknown", "Application", "SellingPointAlert", sellingPointId, "AlertPicture");
        description = LocaleStringResolver.resolve("Application", "SellingPointAlert", sellingPointId, "AlertDescription");
        buttonText = LocaleStringResolver.resolve("Application", "SellingPointAlert", sellingPointId, "AlertButton");
        feature = LocalConfig.getString("unknown", "Application", "SellingPointAlert", sellingPointId, "Feature");
        content = LocalConfig.getString("unknown", "Application", "SellingPointAlert", sellingPointId, "Content");
        flag = PreferenceStore.getInstance().getInt("selling_point_state", 1);
        // The stored ordinal indexes DownloadState.values(), so reordering the enum changes how
        // saved states are read back.
        downloadState = DownloadState.values()[PreferenceStore.getInstance().getInt("download_state", DownloadState.NOT_BEGIN.ordinal())];
        downloadCount = PreferenceStore.getInstance().getInt("download_count", 0);
        // Only a state where no download has begun starts one here; plain failures are retried
        // from getShowState instead.
        if (downloadState == DownloadState.NOT_BEGIN && downloadCount < 5) {
            startDownload();
        }
    }

    protected void onFeatureClick(Activity activity) {
        Analytics.logEvent("Alert_SellingPoint_Clicked", "type", type);
    }

    protected abstract boolean isFeatureClicked();

    private boolean isAutoBoostFinished() {
        // With no stored finish time the default is now, so the difference is 0 and the check
        // fails. A finish 5000 ms ago passes the 4000 ms threshold.
        long finishTime = PreferenceStore.getInstance().getLong("auto_boost_finish", SystemClock.elapsedRealtime());
        return SystemClock.elapsedRealtime() - finishTime >= 4000;
    }

    Drawable loadDrawable(Context context) {
        // BitmapFactory.decodeFile reads the cached file at the path derived from the picture URL
        // and returns null if the file is missing or cannot be decoded.
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(getLocalPath(imagePath)));
    }

    @Override
    public void show(TipManager.TipInfo tipInfo) {
        SellingPointDialog dialog = new SellingPointDialog(tipInfo.context, this);
        dialog.show();
        Analytics.logEvent("Alert_SellingPoint_Viewed", "type", type);
    }


    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipInfo) {
        // The checks run in a fixed priority, so the first failing condition decides the logged
        // reason. For example, a plain failure (4) with the feature clicked (32) reports the
        // clicked reason and does not retry the download.
        updateFlags();
        if (hasFlag(1)) {
            Logger.log(TAG, "Selling point tip can not show because mFlag = " + flag);
            return TipManager.ShowState.NOT_SHOW;
        } else if (hasFlag(512)) {
            Logger.log(TAG, "Selling point tip can not show because already shown");
            return TipManager.ShowState.NOT_SHOW;
        } else if (hasFlag(8)) {
            Analytics.logEvent("Alert_SellingPoint_Unshow", "Reason", "Picture failed", "Type", type);
            Logger.log(TAG, "Selling point tip can not show because download img failed over max times");
            return TipManager.ShowState.NOT_SHOW;
        } else if (hasFlag(32)) {
            Analytics.logEvent("Alert_SellingPoint_Unshow", "Reason", "Clicked feature", "Type", type);
            Logger.log(TAG, "Selling point tip can not show because feature has been clicked");
            return TipManager.ShowState.NOT_SHOW;
        } else if (hasFlag(2)) {
            Logger.log(TAG, "Selling point tip can not show because downloading img");
            return TipManager.ShowState.NOT_SHOW;
        } else if (hasFlag(4)) {
            // A plain failure retries the download each time the tip is evaluated, until the
            // attempt count reaches five.
            startDownload();
            Logger.log(TAG, "Selling point tip can not show because download img failed, Try again");
            return TipManager.ShowState.NOT_SHOW;
        } else if (!hasFlag(16)) {
            Logger.log(TAG, "Selling point tip can not show because download img failed");
            return TipManager.ShowState.NOT_SHOW;
        } else if (hasFlag(64)) {
            Logger.log(TAG, "Selling point tip can not show because not on desktop");
            return TipManager.ShowState.NOT_SHOW;
        } else if (hasFlag(128)) {
            Logger.log(TAG, "Selling point tip can not show because no network");
            return TipManager.ShowState.NOT_SHOW;
        } else if (!hasFlag(256)) {
            Logger.log(TAG, "Selling point tip can not show because it must show after auto boost");
            return TipManager.ShowState.NOT_SHOW;
        }
        // Setting bit 512 and saving it makes the shown state persist, so later calls return
        // NOT_SHOW until bit 1 resets the flags.
        setFlag(512, true);
        PreferenceStore.getInstance().putInt("selling_point_state", flag);
        return TipManager.ShowState.FOCUS_SHOW;
    }

    private void updateFlags() {
        Logger.log(TAG, "Download state: " + downloadState);
        if (hasFlag(1)) {
            setFlag(512, false);
            setFlag(8, false);
            setFlag(32, false);
        }
        // Bits 512, 8 and 32 are sticky: while any of them is set, the other bits keep their last
        // values and are not recomputed.
        if (!hasFlag(512) && !hasFlag(8) && !hasFlag(32)) {
            if (hasFlag(1)) {
                setFlag(1, false);
            }
            setFlag(2, downloadState == DownloadState.DOWNLOADING);
            setFlag(4, downloadState == DownloadState.FAILED);
            setFlag(8, downloadState == DownloadState.FAILED_OVER_MAX_TIMES);
            setFlag(16, downloadState == DownloadState.SUCCESS);
            setFlag(32, isFeatureClicked());
            setFlag(64, !LauncherActivity.isHomeEnabled());
            setFlag(128, !NetworkUtils.isConnected(-1));
            setFlag(256, isAutoBoostFinished());
            PreferenceStore.getInstance().putInt("selling_point_state", flag);
        }
    }

    private void startDownload() {
        // The counter is incremented before trying, so the fifth call sees 5 and gives up without
        // downloading; calls that see counts 1 to 4 attempt a download when online.
        downloadCount = PreferenceStore.getInstance().increment("download_count");
        if (downloadCount >= 5) {
            downloadState = DownloadState.FAILED_OVER_MAX_TIMES;
        } else if (NetworkUtils.isConnected(-1)) {
            downloadState = DownloadState.DOWNLOADING;
            ImageDownloader.DownloadTask downloadTask = new ImageDownloader.DownloadTask(new ImageDownloader.ImageRequest(imagePath, getLocalPath(imagePath)),
                    new ImageDownloader.DownloadTask.DownloadCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(ImageDownloader.ImageRequest imageRequest) {
                            downloadState = DownloadState.SUCCESS;
                            PreferenceStore.getInstance().putInt("download_state", downloadState.ordinal());
                            Analytics.logEvent("Alert_SellingPoint_Picture_Download", "type", "Succeed");
                            // The posted event lets listeners react once the picture is available
                            // on disk.
                            EventBus.post("selling_point_img_download_success");
                        }

                        @Override
                        public void onFailure(ImageDownloader.ImageRequest imageRequest) {
                            if (downloadCount >= 5) {
                                downloadState = DownloadState.FAILED_OVER_MAX_TIMES;
                            } else {
                                downloadState = DownloadState.FAILED;
                            }
                            PreferenceStore.getInstance().putInt("download_state", downloadState.ordinal());
                            // The failure event is logged only on the first attempt, so retries do
                            // not repeat it.
                            if (downloadCount == 1) {
                                Analytics.logEvent("Alert_SellingPoint_Picture_Download", "type", "Failed");
                            }
                        }
                    });
            ImageDownloader.getInstance().submit(downloadTask, new Handler(Looper.getMainLooper()));
        } else {
            // With no network, no download is submitted, but the attempt still counts toward the
            // limit of five.
            downloadState = DownloadState.FAILED;
            PreferenceStore.getInstance().putInt("download_state", downloadState.ordinal());
            if (downloadCount == 1) {
                Analytics.logEvent("Alert_SellingPoint_Picture_Download", "type", "Failed");
            }
        }
    }

    private boolean hasFlag(int mask) {
        return (flag & mask) != 0;
    }

    private void setFlag(int which, boolean flagValue) {
        if (flagValue) {
            flag |= which;
        } else {
            flag &= ~which;
        }
    }

    private String getLocalPath(String url) {
        // The file name is the MD5 of the URL plus its extension, inside the selling_point
        // directory, so a given URL maps to the same file on every run.
        return new File(SetAsDefaultRouter.getDirectory("selling_point"), CacheUtils.md5(url) + "." + MimeUtils.getExtension(url)).getAbsolutePath();
    }
}
