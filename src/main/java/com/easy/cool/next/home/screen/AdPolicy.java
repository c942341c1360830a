package com.easy.cool.next.home.screen;

import android.app.Activity;

import com.eltaria.assistant.ui.CallIdleAlertActivity;

import java.util.List;

/**
 * The after-call ads: the rules they show by (Config) and the controller that loads, shows and
 * drops the ad of one after-call screen. No ad network is linked in, so AdCache never fills and
 * the screen shows without an ad.
 */
public class AdPolicy {

    /** The after-call ad's placement in AdCache. */
    static final String PLACEMENT = "CallAssistant";

    public static class Config {
        private static final long INTERVAL = 5 * 60 * 1000L;
        private static final int DAILY_LIMIT = 5;
        private static final int ALERT_TYPE = 1;

        /** After-call ads are on where the local config turns them on. */
        public boolean isEnabled() {
            return LocalConfig.getBoolean(false, "Application", "ScreenFlash", "CallAssistant", "ShowAds");
        }

        /** The placement the after-call ad loads under. */
        public String getDefaultNumber() {
            return PLACEMENT;
        }

        /** The alert type announced when an outgoing call is dialled. */
        public int getAlertType() {
            return ALERT_TYPE;
        }

        /** The least time between two after-call ads, in ms. */
        public long getInterval() {
            return INTERVAL;
        }

        public int getDailyLimit() {
            return DAILY_LIMIT;
        }

        /** Whether unlocking the phone while the after-call screen is in front counts. */
        public boolean isUserPresentEnabled() {
            return true;
        }

        /** With spam reporting on, a spam mark reports the number instead of keeping the typed tag. */
        public boolean isSpamReportEnabled() {
            return false;
        }
    }

    public interface Controller {
        void init();

        void load(String phoneNumber);

        void show();

        void dismiss();

        void report(String phoneNumber);
    }

    /**
     * Takes the after-call ad from AdCache and shows it over the after-call screen; each shown ad
     * counts for the interval and the daily limit that CallIdleAlertActivity.canShowAd reads.
     */
    public static class DefaultController implements Controller {
        private final Config config;
        private InterstitialAd ad;

        public DefaultController(Config config) {
            this.config = config;
        }

        /** An alert of that type is coming: its ad is loaded if one may show. */
        public void onAlert(int alertType, boolean canShow) {
            if (canShow && CallIdleAlertActivity.canShowAd()) {
                AdCache.preload(1, config.getDefaultNumber());
            }
        }

        @Override
        public void init() {
            dismiss();
        }

        @Override
        public void load(String phoneNumber) {
            if (ad == null && CallIdleAlertActivity.canShowAd()) {
                List<InterstitialAd> ads = AdCache.fetch(config.getDefaultNumber(), 1);
                ad = ads.isEmpty() ? null : ads.get(0);
            }
        }

        @Override
        public void show() {
            PreferenceStore prefs = PreferenceStore.getInstance();
            prefs.putLong("PREFS_ALERT_MISS_CALL_LAST_SHOW_TIME", System.currentTimeMillis());
            Activity activity = LauncherHolder.getInstance().getTopActivity();
            if (ad == null || activity == null) {
                return;
            }
            ad.show(activity);
            prefs.putLong("PREFS_KEY_FULL_SCREEN_AD_LAST_SHOW", System.currentTimeMillis());
            prefs.putInt("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT_EACH_DAY",
                    prefs.getInt("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT_EACH_DAY", 0) + 1);
        }

        @Override
        public void dismiss() {
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
        }

        /** Reports the number as spam: it gets the default spam tag. */
        @Override
        public void report(String phoneNumber) {
            CallAssistant.getInstance().tagNumber(phoneNumber,
                    HomeApplication.getAppContext().getString(R.string.call_alert_spam_tag));
        }
    }
}
