package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.customize.theme.data.bean.CampaignConfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The theme sections of the config: the push limit, the promotions, the campaigns, the online
 * theme list and its categories, all under "Themes".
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

    /**
     * The theme descriptions of the online list, newest first; empty when absent.
     */
    public static List<?> getOnlineThemeConfig() {
        return LocalConfig.getList("Themes", "OnlineDescriptions");
    }

    /**
     * The highest theme id the list shows before any new theme was revealed.
     */
    public static int getDefaultTopId() {
        return LocalConfig.getInt(0, "Themes", "DefaultTopId");
    }

    public static int getNewThemeMaxCount() {
        return LocalConfig.getInt(2, "Themes", "NewThemeMaxCount");
    }

    /**
     * The names of the "Themes" / "Categories" entries, in config order.
     */
    public static List<String> getCategoryNames() {
        List<String> names = new ArrayList<>();
        for (Map<String, ?> category : LocalConfig.<Map<String, ?>>getList("Themes", "Categories")) {
            names.add(ConfigPathResolver.getString(category, "Name"));
        }
        return names;
    }

    /**
     * The theme packages of the named category, in its order; empty for an unknown name.
     */
    public static List<?> getCategoryConfig(String name) {
        for (Map<String, ?> category : LocalConfig.<Map<String, ?>>getList("Themes", "Categories")) {
            if (TextUtils.equals(name, ConfigPathResolver.getString(category, "Name"))) {
                return ConfigPathResolver.getList(category, "Themes");
            }
        }
        return new ArrayList<>();
    }
}
