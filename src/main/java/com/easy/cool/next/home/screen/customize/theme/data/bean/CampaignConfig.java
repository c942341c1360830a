package com.easy.cool.next.home.screen.customize.theme.data.bean;

import com.easy.cool.next.home.screen.ConfigPathResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The "Themes" / "Campaign" config: whether campaigns run at all, and the campaigns in config
 * order.
 */
public class CampaignConfig {
    public boolean enabled;
    public List<CampaignBean> campaigns = new ArrayList<>();

    public CampaignConfig(Map<String, ?> config) {
        enabled = ConfigPathResolver.getBoolean(config, false, "Enabled");
        List<?> items = ConfigPathResolver.getList(config, "Items");
        for (Object item : items) {
            if (item instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, ?> campaign = (Map<String, ?>) item;
                campaigns.add(new CampaignBean(campaign));
            }
        }
    }
}
