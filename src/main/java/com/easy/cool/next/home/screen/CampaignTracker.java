package com.easy.cool.next.home.screen;

/**
 * Theme campaign statistics: taps on promoted themes and downloads started from a campaign, each
 * with the place it came from.
 */
public class CampaignTracker {

    public static void trackClick(String themeId, String from) {
        Analytics.logEvent("Theme_Campaign_Clicked", "theme", themeId, "from", from);
    }

    public static void trackDownload(String packageName, String from) {
        Analytics.logEvent("Theme_Campaign_Download", "theme", packageName, "from", from);
    }
}
