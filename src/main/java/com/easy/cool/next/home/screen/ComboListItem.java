package com.easy.cool.next.home.screen;

/**
 * Row backed by adConfig, which is assigned after construction. Its view type is 40.
 */
public class ComboListItem implements ListItem {

    public ComboListItem() {
    }

    public ExpressAdView adConfig;

    @Override
    public int getViewType() {
        return 40;
    }
}
