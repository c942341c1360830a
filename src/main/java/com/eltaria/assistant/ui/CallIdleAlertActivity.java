/*
 * Shows the post-call alert screen built around an ad view and decides when a full-screen ad may
 * appear. start passes the call data to a background task and notifies a default controller of the
 * alert type. onCreate expects the same AlertData under the "KEY_CALL_DATA" extra, builds its view
 * from the ad manager's factory, then drives the controller through init, load and show. While
 * visible the screen reacts to unlock broadcasts and closes on a bus event. On destroy it logs how
 * long it stayed visible in coarse buckets. canShowAd combines an on/off switch, a minimum
 * interval since the last show and a per-day count.
 */
package com.eltaria.assistant.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.easy.cool.next.home.screen.AdHelper;
import com.easy.cool.next.home.screen.AdPolicy;
import com.easy.cool.next.home.screen.AdView;
import com.easy.cool.next.home.screen.AlertDataTask;
import com.easy.cool.next.home.screen.AlertView;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.CallAssistant;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.ReceiverRegistry;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.ActionListener;
import com.easy.cool.next.home.screen.R;

import java.io.Serializable;

public class CallIdleAlertActivity extends BaseActivity implements EventListener {

    public static final String TAG = CallIdleAlertActivity.class.getSimpleName();

    /**
     * Seconds taken from AlertData; here it is only stored and logged.
     */
    private long callDuration;
    private long resumeTime;
    /**
     * Whole seconds the screen was resumed, summed over every resume and pause pair.
     */
    private long stayTime;
    private AdView adView;
    private AlertView alertView;
    private AdPolicy.Config adConfig;
    private AdPolicy.Controller adController;
    /**
     * Reacts only to unlocks; it is registered in onResume when the config allows it and
     * unregistered in onPause.
     */
    private final ActionListener userPresentReceiver = new ActionListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                showAdIfAllowed();
            }
        }
    };

    /**
     * 在后台任务中处理提醒数据；若当前控制器为默认控制器，则通知其提醒类型。
     *
     * @param context            启动上下文
     * @param alertViewType      提醒类型
     * @param contactOrPhoneNum  号码
     * @param callDurationSec    通话时长
     */
    public static void start(Context context, int alertViewType, String contactOrPhoneNum, long callDurationSec) {
        AlertDataTask task = new AlertDataTask();
        task.execute(new AlertData(alertViewType, contactOrPhoneNum, callDurationSec));

        // Only the default controller implementation is notified; other controllers get nothing
        // here.
        AdPolicy.Controller controller = CallAssistant.getInstance().getAdManager().getController();
        if (controller instanceof AdPolicy.DefaultController) {
            ((AdPolicy.DefaultController) controller).onAlert(alertViewType, AdHelper.canShow(context, false));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        AlertData data;
        // Reading or casting a malformed extra can throw; the screen then closes instead of
        // crashing.
        try {
            data = (AlertData) intent.getSerializableExtra("KEY_CALL_DATA");
        } catch (RuntimeException e) {
            this.finish();
            return;
        }

        if (data == null) {
            this.finish();
            return;
        }

        int alertType = data.alertType;

        String phoneNumber = data.phoneNumber;
        callDuration = data.durationSeconds;
        Logger.debug(TAG, "Alert type == " + alertType + "  num == " + phoneNumber + "  dur == " + callDuration);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // The created view must contain R.id.root_view, since AlertView wraps that child.
        adView = CallAssistant.getInstance().getAdManager().getViewFactory().create(this, data);
        setContentView(adView);
        alertView = new AlertView((ViewGroup) findViewById(R.id.root_view));
        alertView.setActive(true);

        adConfig = CallAssistant.getInstance().getAdManager().getAdConfig();
        adController = CallAssistant.getInstance().getAdManager().getController();

        // Other code can close this screen by posting this event id, which onEvent matches.
        EventBus.register("FINISH_CALL_IDLE_ALERT_ACTIVITY", this);

        // Resets the daily counter that canShowAd checks once the stored last-show time is not
        // today; with the default of 0 the counter resets on first use.
        if (!DateUtils.isToday(PreferenceStore.getInstance().getLong("PREFS_ALERT_MISS_CALL_LAST_SHOW_TIME", 0L))) {
            PreferenceStore.getInstance().putInt("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT_EACH_DAY", 0);
        }

        // Runs only when the one-argument check passes but the check with false fails.
        if (!AdHelper.canShow(HomeApplication.getAppContext(), false) && AdHelper.canShow(HomeApplication.getAppContext())) {
            showAdIfAllowed();
        }

        adController.init();
        adController.load(phoneNumber);
        adController.show();
        CallAssistant.getInstance().preload();
    }

    @Override
    public void onEvent(String eventId, EventData eventData) {
        Logger.debug(TAG, "Alert s == " + eventId);
        if (TextUtils.equals("FINISH_CALL_IDLE_ALERT_ACTIVITY", eventId)) {
            this.finish();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same clock as onPause, which measures the visible time from this value.
        resumeTime = SystemClock.uptimeMillis();
        if (adView != null) {
            adView.onResume();
        }
        if (alertView != null) {
            alertView.setActive(true);
        }
        if (adConfig.isUserPresentEnabled()) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            ReceiverRegistry.register(this, userPresentReceiver, intentFilter);
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onPause() {
        // Compound assignment casts the double sum back to long and drops the fraction, so 2500 ms
        // of visible time adds 2 seconds.
        stayTime += (SystemClock.uptimeMillis() - resumeTime) * 0.001;
        if (alertView != null) {
            alertView.setActive(false);
        }
        // Unregisters on every pause, even when onResume skipped registration because the config
        // disabled it.
        ReceiverRegistry.unregister(this, userPresentReceiver);
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        long stayTimeLevel;
        // Example: stayTime 7 falls between 5 and 10, gets level 5 and is tracked as "5-10".
        if (stayTime < 1) {
            stayTimeLevel = 0;
        } else if (stayTime < 3) {
            stayTimeLevel = 1;
        } else if (stayTime < 5) {
            stayTimeLevel = 3;
        } else if (stayTime < 10) {
            stayTimeLevel = 5;
        } else if (stayTime < 20) {
            stayTimeLevel = 10;
        } else {
            stayTimeLevel = 20;
        }
        // Each level maps to exactly one label, so the two ladders must change together.
        Analytics.track("CallFinishedView_StayTime", "time", stayTimeLevel < 1 ? "0-1" : (stayTimeLevel < 3 ? "1-3" : (stayTimeLevel < 5 ? "3-5"
                : (stayTimeLevel < 10 ? "5-10" : (stayTimeLevel < 20 ? "10-20" : "20+")))));
        EventBus.unregister(this);
        if (adView != null) {
            adView.close(AdView.CloseReason.ACTIVITY_DESTROY);
        }
        // Cleared on every destroy, whatever path closed the screen.
        PreferenceStore.getInstance().putBoolean("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT", false);
        if (alertView != null) {
            alertView.release();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity directly; closing the ad view
        // with the BACK reason handles it.
        adView.close(AdView.CloseReason.BACK);
    }

    /**
     * getInterval is compared with a currentTimeMillis difference, so it is in milliseconds.
     * Example: an interval of 600000 with the last show 300000 ms ago fails. With no recorded show
     * the default 0 makes the gap huge, so that check passes.
     */
    public static boolean canShowAd() {
        AdPolicy.Config adConfig = CallAssistant.getInstance().getAdManager().getAdConfig();
        return adConfig.isEnabled() &&
                System.currentTimeMillis() - PreferenceStore.getInstance().getLong("PREFS_KEY_FULL_SCREEN_AD_LAST_SHOW", 0L) >= adConfig
                        .getInterval() &&
                PreferenceStore.getInstance().getInt("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT_EACH_DAY", 0) < adConfig.getDailyLimit();
    }

    /**
     * When canShowAd passes, resets the alert view and dismisses the controller's content through
     * dismissAd.
     */
    private void showAdIfAllowed() {
        if (canShowAd()) {
            dismissAd();
        }
    }

    /**
     * alertView guards both calls, so nothing happens before onCreate has built it.
     */
    private void dismissAd() {
        if (alertView != null) {
            alertView.reset();
            adController.dismiss();
        }
    }

    /**
     * 提醒页使用的可序列化数据。
     */
    public static class AlertData implements Serializable {

        /**
         * The constructor does not set simSlot, contactType or contactName, so they keep their
         * default values unless something else assigns them.
         */
        public int simSlot;
        public int contactType;
        public String contactName;
        /** 提醒类型 */
        public int alertType;
        /** 号码 */
        public String phoneNumber;
        /** 通话时长 */
        public long durationSeconds;

        /**
         * @param alertType 提醒类型
         * @param phoneNum  号码
         * @param duration  通话时长
         */
        public AlertData(int alertType, String phoneNum, long duration) {
            this.alertType = alertType;
            this.phoneNumber = phoneNum;
            this.durationSeconds = duration;
        }
    }
}
