/*
 * List row of view type 60. The constructor sets the styled text, url and icon, and all three stay
 * public and can be reassigned.
 */
package com.easy.cool.next.home.screen;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

public class IconTextListItem implements ListItem {

    public IconTextListItem(Spanned text, String url, Drawable icon) {
        this.text = text;
        this.url = url;
        this.icon = icon;
    }

    @Override
    public int getViewType() {
        return 60;
    }

    public String url;
    public Spanned text;
    public Drawable icon;
}
