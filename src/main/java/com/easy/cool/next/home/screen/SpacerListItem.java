/*
 * List row of view type 0 whose only data is a public height.
 */
package com.easy.cool.next.home.screen;

public class SpacerListItem implements ListItem {

    public SpacerListItem(int height) {
        this.height = height;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    public int height;
}
