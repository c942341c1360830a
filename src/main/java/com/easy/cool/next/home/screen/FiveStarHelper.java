package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The five-star rating prompt on the desktop: shown after a number of visits to the default page
 * (config Application/FiveStarRate/ShowAfterVisits, default 5), at most MaxShowTimes times
 * (default 1) and never after the user chose to rate. Rating opens this app's store page.
 */
public class FiveStarHelper {

    public enum RatingSource {
        DESKTOP,
        SETTING,
        WELCOME
    }

    static final String PREF_RATE_CLICKED = "five_star_rate_clicked";
    static final String PREF_SHOW_COUNT = "five_star_rate_show_count";

    private static String ratingFrom = "Desktop";

    /**
     * Names where the next rating comes from, for the rate analytics.
     */
    public static void setRatingFrom(String from) {
        ratingFrom = from;
    }

    public static boolean shouldShow() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        if (prefs.getBoolean(PREF_RATE_CLICKED, false)) {
            return false;
        }
        int maxShowTimes = LocalConfig.getInt(1, "Application", "FiveStarRate", "MaxShowTimes");
        if (prefs.getInt(PREF_SHOW_COUNT, 0) >= maxShowTimes) {
            return false;
        }
        int afterVisits = LocalConfig.getInt(5, "Application", "FiveStarRate", "ShowAfterVisits");
        return prefs.getInt("default.screen.visit.count", 0) >= afterVisits;
    }

    /**
     * Shows the prompt on the launcher when the rules allow it; true when it was shown.
     */
    public static boolean show(Activity launcher) {
        if (WindowStyler.isActivityInvalid(launcher) || !shouldShow()) {
            return false;
        }
        if (!new RateDialog(launcher).show()) {
            return false;
        }
        PreferenceStore.getInstance().increment(PREF_SHOW_COUNT);
        Analytics.logEvent("FiveStar_Rate_Shown", "from", ratingFrom);
        return true;
    }

    /**
     * Shows the prompt because the user asked for it (the settings row), whatever the rules.
     */
    public static void showRequested(Activity activity) {
        if (!WindowStyler.isActivityInvalid(activity) && new RateDialog(activity).show()) {
            Analytics.logEvent("FiveStar_Rate_Shown", "from", ratingFrom);
        }
    }

    /**
     * The prompt is not shown again.
     */
    public static void markRateClicked() {
        PreferenceStore.getInstance().putBoolean(PREF_RATE_CLICKED, true);
    }

    /**
     * The user chose to rate: the prompt is not shown again and the store page opens.
     */
    public static void onRateClicked() {
        markRateClicked();
        Analytics.logEvent("FiveStar_Rate_Clicked", "from", ratingFrom);
        Context context = HomeApplication.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivitySafely(context, intent);
    }

    private static class RateDialog extends MessageDialog {

        RateDialog(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getTitle() {
            return getResources().getString(R.string.five_star_title);
        }

        @Override
        protected CharSequence getDescription() {
            return getResources().getString(R.string.five_star_message);
        }

        @Override
        protected int getButtonTextRes() {
            return R.string.five_star_rate;
        }

        @Override
        protected void onClick(View view) {
            super.onClick(view);
            onRateClicked();
        }
    }
}
