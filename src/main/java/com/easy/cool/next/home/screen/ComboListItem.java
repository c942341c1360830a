package com.easy.cool.next.home.screen;

/**
 * Row backed by expressAdView, which is assigned after construction. Its view type is 40.
 */
public class ComboListItem implements ListItem {

    public ComboListItem() {
    }

    public ExpressAdView expressAdView;

    @Override
    public int getViewType() {
        return 40;
    }
}
