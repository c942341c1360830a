package com.easy.cool.next.home.screen;

/**
 * What the last clean left for the result page to show (display type, cleaned amount and its
 * message), and the clean-card analytics.
 */
public class CleanEventStats {

    private static final String PREF_KEY_DISPLAY_TYPE = "PREF_KEY_POSITIVE_FEEDBACK_DISPLAY_TYPE";
    private static final String PREF_KEY_CLEANED_COUNT = "PREF_KEY_POSITIVE_FEEDBACK_CLEANED_COUNT";
    private static final String PREF_KEY_MESSAGE = "PREF_KEY_POSITIVE_FEEDBACK_MESSAGE";

    public static void setDisplayType(String type) {
        PreferenceStore.getInstance().putString(PREF_KEY_DISPLAY_TYPE, type);
    }

    public static String getDisplayType() {
        return PreferenceStore.getInstance().getString(PREF_KEY_DISPLAY_TYPE, "POSITIVE_FEEDBACK_DISPLAY_TYPE_OPTIMAL");
    }

    /**
     * Kept for the result page: the amount as shown ("12.3 MB", "5") and the line under it.
     */
    public static void setCleanedResult(String count, String message) {
        PreferenceStore.getInstance().putString(PREF_KEY_CLEANED_COUNT, count);
        PreferenceStore.getInstance().putString(PREF_KEY_MESSAGE, message);
    }

    public static String getCleanedCount() {
        return PreferenceStore.getInstance().getString(PREF_KEY_CLEANED_COUNT, "0");
    }

    public static String getMessage() {
        return PreferenceStore.getInstance().getString(PREF_KEY_MESSAGE, "");
    }

    public static class CleanEventReporter {
        public static void reportCleanStart(String from) {
            Analytics.logEvent("Clean_Start", "from", from);
        }

        public static void reportCleanClick(String from) {
            Analytics.logEvent("Clean_Clicked", "from", from);
        }

        public static void reportCleanDone(String from) {
            Analytics.logEvent("Clean_Done", "from", from);
        }
    }
}
