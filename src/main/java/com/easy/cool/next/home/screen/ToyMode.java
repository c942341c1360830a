package com.easy.cool.next.home.screen;

/**
 * The claw game's toy collection: golden boxes hold toys, which are collected one by one up to
 * the configured number; the collection shows every toy, locked until collected. Counts are kept in the preferences; the toy pictures come from the
 * configured address (config "Application", "Lucky", "ToyMode").
 */
public class ToyMode {
    static final String PREF_COLLECTED = "lucky_toy_collected_count";
    static final String PREF_GRAB_TIMES = "lucky_toy_grab_times";

    public static boolean isEnabled() {
        return LocalConfig.getBoolean(true, "Application", "Lucky", "ToyMode", "Enabled");
    }

    public static int getTotalCount() {
        return LocalConfig.getInt(9, "Application", "Lucky", "ToyMode", "ToyCount");
    }

    public static int getCollectedCount() {
        return Math.min(getTotalCount(), PreferenceStore.getInstance().getInt(PREF_COLLECTED, 0));
    }

    public static int getRemainingCount() {
        return getTotalCount() - getCollectedCount();
    }

    /**
     * Adds the next toy to the collection.
     * @return its 1-based index, or -1 when every toy is collected
     */
    public static int collectToy() {
        if (getRemainingCount() <= 0) {
            return -1;
        }
        int index = getCollectedCount() + 1;
        PreferenceStore.getInstance().putInt(PREF_COLLECTED, index);
        return index;
    }

    /**
     * How often the claw was dropped in toy mode.
     */
    public static int getGrabTimes() {
        return PreferenceStore.getInstance().getInt(PREF_GRAB_TIMES, 0);
    }

    public static void addGrabTime() {
        PreferenceStore.getInstance().increment(PREF_GRAB_TIMES);
    }

    /**
     * The picture of toy index (1-based): a toy not collected yet shows the locked picture. The
     * configured addresses get the index filled in; without them the app's placeholders show.
     */
    public static String getImageUrl(int index) {
        boolean collected = index <= getCollectedCount();
        String url = LocalConfig.getString("", "Application", "Lucky", "ToyMode",
                collected ? "ImageUrl" : "LockedImageUrl");
        if (url.isEmpty()) {
            return "android.resource://" + HomeApplication.getAppContext().getPackageName() + "/"
                    + (collected ? R.drawable.lucky_toy : R.drawable.lucky_toy_locked);
        }
        return String.format(java.util.Locale.US, url, index);
    }
}
