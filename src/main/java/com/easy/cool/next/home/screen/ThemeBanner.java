package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.customize.theme.data.bean.CampaignBean;

/**
 * One page of the theme banner carousel: a campaign, or a single theme (its package as themeId)
 * with its banner picture and title.
 */
public class ThemeBanner {
    public CampaignBean campaign;
    public String themeId;
    public String bannerImageUrl;
    public String title;
}
