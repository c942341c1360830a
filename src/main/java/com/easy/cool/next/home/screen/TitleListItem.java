/*
 * List row of view type 15 carrying a styled title set by the constructor.
 */
package com.easy.cool.next.home.screen;

import android.text.Spanned;

public class TitleListItem implements ListItem {
    public Spanned title;
    public TitleListItem(Spanned title) {
        this.title = title;
    }
    @Override
    public int getViewType() {
        return 15;
    }
}
