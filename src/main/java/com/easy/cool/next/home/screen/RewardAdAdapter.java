/*
 * Base class for rewarded video adapters. The three-argument showAd reports the show on a
 * ThreadPools2 thread and then calls the vendor's one-argument showAd. Vendor subclasses call the
 * protected onAd hooks, which forward to the RewardListener and report each event.
 * setPreparedChance should receive the same chance name before the ad is shown; a mismatch only
 * sends a warning report and does not block the show.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Random;

public abstract class RewardAdAdapter extends AdBase {
    private RewardListener rewardListener;
    private String preparedChance;

    public RewardAdAdapter(VendorConfig config) {
        super(config);
    }

    @Override
    public boolean isSameAd(Object o) {
        // Rewarded ads match only themselves, never another instance.
        return this == o;
    }

    public abstract void showAd(Activity activity);


    public void showAd(Activity activity, String adChanceName) {
        showAd(activity, adChanceName, true);
    }

    /**
     * The work runs on the thread pool, not on the caller's thread. Any exception from reporting
     * or from the vendor show is logged to the crash reporter and swallowed, and the trace is
     * always ended in the finally block.
     */
    public void showAd(final Activity activity, final String adChanceName, final boolean isForeground) {
        Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                String trace = AdTrace.start("show_reward",
                        "vendor", getConfig().getAdType().getName());
                try {
                    setForeground(isForeground);
                    // UI 打点
                    Map<String, String> params = AdReportHelper.buildParams(getConfig());
                    // onAdClicked later reports this stored chance name as ad_chance.
                    contentFrame = adChanceName;
                    params.put("ad_chance", adChanceName);
                    AdReportHelper.report("ad_show_success", params, 1);
                    // 广告埋点
                    AdAnalytics.getInstance().logEvent("ad_show_success", params, getEventExtras());

                    // TextUtils.equals treats two nulls as equal, so a null chance with no
                    // prepared chance produces no warning.
                    if (!TextUtils.equals(adChanceName, preparedChance)) {
                        String warning = "对激励视频广告，请确保显示之前调用了 logAdCanShow(ad, \"AdChanceName\")！Ad chance ==> " + adChanceName;
                        AdReportHelper.report(warning);
                    }

                    showAd(activity);
                } catch (Exception e) {
                    try {
                        CrashReporter.getInstance().logException(e);
                    } catch (Throwable ignore) {
                    }
                } finally {
                    AdTrace.end(trace);
                }
            }
        };

        ThreadPools2.getInstance().execute(showRunnable);
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * When the limits differ, the result runs from min up to max minus one. For example, min 10
     * and max 20 give a value from 10 to 19. nextInt needs a positive bound, so max must be
     * greater than min whenever the two differ.
     */
    private int pickRewardCoins() {
        int maxCoin = getConfig().getMaxRewardedCoins();
        int minCoin = getConfig().getMinRewardedCoins();

        if (maxCoin != minCoin) {
            return new Random().nextInt(maxCoin - minCoin) + minCoin;
        } else {
            return maxCoin;
        }
    }

    /**
     * 关闭广告时回调
     */
    protected void onAdClosed() {
        if (rewardListener != null) {
            rewardListener.onClosed();
        }
        AdReportHelper.report("ad_close", AdReportHelper.buildParams(getConfig()), 1);
    }

    /**
     * 可以领取奖励时回调
     */
    protected void onRewardEarned() {
        if (rewardListener != null) {
            rewardListener.onReward(pickRewardCoins());
        }
        AdReportHelper.report("ad_reward", AdReportHelper.buildParams(getConfig()), 1);
    }

    /**
     * 点击广告时回调
     */
    protected void onAdClicked() {
        // The log line needs "reward" in the vendor name, but the autopilot click record and the
        // click reports are sent for every vendor.
        String vendorName = getVendor().getName().toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(vendorName) && vendorName.contains("reward")) {
            Logger.info("AutopilotAdClick - " + vendorName);
        }
        if (rewardListener != null) {
            rewardListener.onClicked();
        }
        AutopilotRunner.execute(new Runnable() {
            @Override
            public void run() {
                AutopilotHelper.recordAdClick(AutopilotHelper.AutopilotAdType.RewardedVideoAds, getVendor().getName());
            }
        }, "Autopilot");
        // UI 打点
        Map<String, String> params = AdReportHelper.buildParams(getConfig());
        params.put("ad_chance", contentFrame);
        AdReportHelper.report("ad_click", params, 1);
        // 广告埋点
        AdAnalytics.getInstance().logEvent("ad_click", params, getEventExtras());
    }

    /**
     * 广告出错时回调
     */
    protected void onAdError(AcbError adError2) {
        // The listener is told of the error before the error report is sent.
        if (rewardListener != null) {
            rewardListener.onError(adError2);
        }
        AdReportHelper.reportError(getConfig());
    }

    public void setPreparedChance(String preparedChance) {
        this.preparedChance = preparedChance;
    }

    /**
     * 跳过广告时回调
     */
    protected void onAdSkipped() {
        // The listener hears about the skip before close() runs.
        if (rewardListener != null) {
            rewardListener.onSkipped();
        }
        close();
    }

    @Override
    protected void onRecycle() {
        // Drops the listener so that later hooks notify nobody.
        super.onRecycle();
        rewardListener = null;
    }

    public interface RewardListener {
        void onReward(int numReward);

        void onClicked();

        void onSkipped();

        void onError(AcbError error);

        void onClosed();
    }
}
