/*
 * Singleton that shows flash content either by launching FlashScreenActivity or through a
 * FlashWindow overlay, dismisses it the same way, and posts its timers to the main looper. show
 * filters duplicates through shouldShow, which keeps the current ShowRequest, and onShown reports
 * the first display of that request. Retries run retryRunnable, which scheduleNextShow posts with
 * a delay that grows with retryCount. displayFailRunnable reports a display failure unless
 * markForeground removes it within five seconds.
 */
package com.easy.cool.next.home.screen;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bravoria.call.FlashScreenActivity;

public class FlashScreenController {
    private String content;
    private Handler handler;
    /**
     * Set by shouldShow and cleared by dismiss; show dereferences it right after shouldShow, which
     * leaves it non-null in both branches.
     */
    private ShowRequest currentRequest;
    private static FlashScreenController instance;
    /**
     * Re-shows the last content as an activity in retry mode, so the duplicate check is skipped
     * and retryCount grows.
     */
    private Runnable retryRunnable;

    private Runnable displayFailRunnable;


    private boolean showAsActivity;
    private FlashWindow flashWindow;
    /**
     * Stays 0 after a normal show; each retry makes it max(1, n) * 3, giving 3, 9, then 27.
     */
    private int retryCount;


    private FlashScreenController() {
        this.retryRunnable = new Runnable() {
            public void run() {
                FlashScreenController.this.show(null, true, true);
            }
        };
        this.displayFailRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.warn("FlashScreen", "Display activity fail!");

                ScreenFlashManager2 screenFlashManager2=ScreenFlashManager2.getInstance();
                ScreenFlashHost.IHost host=screenFlashManager2.getHost();
                host.report(false, "Acb_Screenflash_DisplayFail",
                        "Brand", Build.BRAND);

            }
        };
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized FlashScreenController getInstance() {
        if (instance == null) {
            instance = new FlashScreenController();
        }

        return instance;
    }

    public void show(String content, boolean asActivity) {
        this.show(content, asActivity, false);
    }

    public void show(String content, boolean asActivity, boolean scheduleRetry) {
        // Null or empty content keeps the previous content, which is how the retry path reuses it.
        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }

        Logger.debug("FlashScreen", "show:"  + this.content  + "retry : " + scheduleRetry);
        if (!scheduleRetry) {
            //true为show
            boolean shouldShow = this.shouldShow(this.content);
            this.currentRequest.awaitingShow = true;
            // This gates only the report and the failure timer; the content below is displayed
            // either way.
            if (shouldShow) {

                ScreenFlashManager2 screenFlashManager2=ScreenFlashManager2.getInstance();
                ScreenFlashHost.IHost host=screenFlashManager2.getHost();
                host.report(false, "Acb_Screenflash_Shouldshow");

                if (asActivity) {
                    //检查是否失败呗
                    this.handler.postDelayed(this.displayFailRunnable, 5000L);
                }
            }
        }

        this.showAsActivity = asActivity;

        if (showAsActivity) {
            ThemeLauncher.start(HomeApplication.getAppContext(), this.createIntent(this.content));
        } else {
            flashWindow = new FlashWindow(HomeApplication.getAppContext());
            flashWindow.show(this.content);
        }

        if (scheduleRetry) {//重试时，重试间隔按3倍增长
            retryCount = Math.max(1, retryCount) * 3;
        } else {
            retryCount = 0;
        }

    }

    private boolean shouldShow(String content) {
        boolean shouldShow;
        if (this.currentRequest == null) {
            this.currentRequest = new ShowRequest();
            this.currentRequest.content = content;
            this.currentRequest.timestamp = System.currentTimeMillis();
            shouldShow = true;
        } else {
            // Suppressed when the same content is requested less than 3000 ms after the previous
            // request, e.g. the same text at 1000 ms and again at 2500 ms. The timestamp is
            // refreshed either way, so a stream of repeats each within 3 s of the last stays
            // suppressed.
            shouldShow = TextUtils.equals(this.currentRequest.content, content) && System.currentTimeMillis() - this.currentRequest.timestamp < 3000L;
            this.currentRequest.timestamp = System.currentTimeMillis();
            return !shouldShow;
        }
        return shouldShow;
    }

    public void dismiss() {
        Logger.debug("FlashScreen", "dismiss");
        // Clearing the request makes the next show start a fresh one and keeps a late onShown from
        // reporting.
        this.currentRequest = null;
        this.handler.removeCallbacks(this.retryRunnable);
        if (this.showAsActivity) {
            // Dismissing the activity means relaunching it with a null content extra.
            ThemeLauncher.start(HomeApplication.getAppContext(), this.createIntent(null));
        } else if (this.flashWindow != null) {
            this.flashWindow.hide();
            this.flashWindow = null;
        }

    }

    private Intent createIntent(String content) {
        Intent intent = new Intent(HomeApplication.getAppContext(), FlashScreenActivity.class);
        intent.addFlags(276889600);
        intent.putExtra(FlashScreenActivity.EXTRA_CONTENT, content);
        return intent;
    }

    public void onShown(String content, ShowInfo showInfo) {
        // Reports only while awaitingShow is set for the same content, so one request yields at
        // most one report.
        if (this.currentRequest != null && TextUtils.equals(this.currentRequest.content, content) && this.currentRequest.awaitingShow) {
            this.currentRequest.awaitingShow = false;
            ScreenFlashManager2 screenFlashManager2=ScreenFlashManager2.getInstance();
            ScreenFlashHost.IHost host=screenFlashManager2.getHost();
            host.report(false, "Acb_Screenflash_Show");
            ScreenFlashManager2.getInstance().notifyState(String.valueOf(showInfo.getId()));

        }

    }

    public void scheduleNextShow() {
        Logger.debug("FlashScreen", "next show");
        this.handler.removeCallbacks(this.retryRunnable);
        // The delay is 100 * (retryCount + 1) ms: 100 after a normal show, then 400, 1000 and 2800
        // as retries grow the count.
        this.handler.postDelayed(this.retryRunnable, (long)(100 * (this.retryCount + 1)));
    }

    public void markForeground() {
        Logger.debug("FlashScreen", "markForeground");
        this.handler.removeCallbacks(this.retryRunnable);
        // Reaching the foreground cancels both the pending retry and the failure report.
        handler.removeCallbacks(displayFailRunnable);
    }

    public void cancelPendingShow() {
        this.handler.removeCallbacks(this.retryRunnable);
    }

    static class ShowRequest {
        String content;
        long timestamp;
        boolean awaitingShow;

        private ShowRequest() {
        }
    }
}
