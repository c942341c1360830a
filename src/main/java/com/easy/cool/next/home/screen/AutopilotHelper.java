package com.easy.cool.next.home.screen;

/**
 * Records ad clicks per ad kind for Autopilot.
 */
public class AutopilotHelper {

    public enum AutopilotAdType {
        InterstitialAds,
        NativeAds,
        BannerAds,
        RewardedVideoAds
    }

    public static void recordAdClick(AutopilotAdType adType, String vendor) {
        Analytics.logEvent("autopilot_ad_click", "type", adType.name(), "vendor", vendor);
    }

    /**
     * An event of an Autopilot topic, logged under the topic id.
     */
    public static void logTopicEvent(String topicId, String eventName) {
        Analytics.logEvent(topicId, eventName, "1");
    }
}
