/*
 * A list item that holds one line of search text and reports itself to the adapter as view type
 * 30.
 */
package com.easy.cool.next.home.screen;

public class SearchTextItem implements ListItem {
    public String text;
    public SearchTextItem(String t) {
        this.text = t;
    }

    @Override
    public int getViewType() {
        return 30;
    }
}
