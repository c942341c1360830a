/*
 * List row of view type 70 for one result. The constructor sets its id, styled title and summary,
 * url and highlighted flag.
 */
package com.easy.cool.next.home.screen;

import android.text.Spanned;

public class RichResultItem implements ListItem {

    public long id;
    public boolean highlighted;
    public Spanned title;
    public String url;
    public Spanned summary;

    public RichResultItem(long id, Spanned title, Spanned summary, String url, boolean highlighted) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.url = url;
        this.highlighted = highlighted;
    }

    @Override
    public int getViewType() {
        return 70;
    }
}
