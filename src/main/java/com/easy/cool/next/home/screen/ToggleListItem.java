/*
 * List row of view type 5; the constructor leaves visible false and adInfo null.
 */
package com.easy.cool.next.home.screen;

public class ToggleListItem implements ListItem {

    private boolean visible;

    public ToggleListItem() {
    }

    public boolean isVisible() { return visible; }
    public int getViewType() {
        return 5;
    }
    public AdInfo adInfo;

}
