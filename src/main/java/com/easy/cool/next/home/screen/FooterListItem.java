/*
 * List row of view type 45; its config field starts out null.
 */
package com.easy.cool.next.home.screen;

public class FooterListItem implements ListItem {
    public FooterListItem() {
    }

    public ThemePromotionConfig config;
    @Override
    public int getViewType() {
        return 45;
    }
}
