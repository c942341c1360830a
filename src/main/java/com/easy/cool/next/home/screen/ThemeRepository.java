package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.customize.theme.data.bean.CampaignConfig;

import java.util.Map;

/**
 * The theme sections of the config: the push limit, the promotions and the campaigns, all under
 * "Themes".
 */
public class ThemeRepository {

    /**
     * How many theme notifications may be pushed in all; negative means no limit.
     */
    public static int getMaxThemeNotificationCount() {
        return LocalConfig.getInt(-1, "Themes", "Push", "MaxCount");
    }

    /**
     * The promotions map (LandingPage, Items) that ThemePromotionConfig parses; empty when absent.
     */
    public static Map<String, ?> getPromotionConfig() {
        return LocalConfig.getMap("Themes", "Promotions");
    }

    public static CampaignConfig getCampaignConfig() {
        return new CampaignConfig(LocalConfig.getMap("Themes", "Campaign"));
    }
}
