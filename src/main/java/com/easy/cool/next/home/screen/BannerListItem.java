/*
 * List row of view type 20 whose public ad field starts out null.
 */
package com.easy.cool.next.home.screen;

public class BannerListItem implements ListItem {
    public BannerListItem() {
    }

    public NativeAdAdapter2 ad;

    @Override
    public int getViewType() {
        return 20;
    }
}
