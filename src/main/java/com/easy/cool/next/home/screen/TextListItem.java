/*
 * List row of view type 10 carrying one plain string, text.
 */
package com.easy.cool.next.home.screen;

public class TextListItem implements ListItem {
    public String	text;

    public TextListItem(String text) {
        this.text = text;
    }

    public int getViewType() {
        return 10;
    }
}
