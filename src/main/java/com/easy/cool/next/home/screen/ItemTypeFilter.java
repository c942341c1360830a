/*
 * Filters child views by item type through ItemMatchers, collecting each match into the inherited
 * list.
 */
package com.easy.cool.next.home.screen;

import android.view.View;

public class ItemTypeFilter<T> extends ViewCollector<T> implements ViewFilter {

    private final int index;
    private final boolean invert;
    private final int itemType;

    public ItemTypeFilter(int index, boolean invert, int itemType) {
        this.index = index;
        this.invert = invert;
        this.itemType = itemType;
    }

    @Override
    public int index() {
        return index;
    }
    /**
     * A match is collected even when invert is set, then returns false instead of true; a
     * non-match always returns false.
     */
    public boolean accept(View child) {
        if (ItemMatchers.matchesItemType(child, itemType)) {
            items.add((T) child);
            return !invert;
        }
        return false;
    }
}
