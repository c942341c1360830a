/*
 * Filters views by checking a BubbleTextView's shortcut info against one tag through ItemMatchers,
 * collecting each match into the inherited list.
 */
package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.BubbleTextView;

public class TagIndexFilter<T> extends ViewCollector<T> implements ViewFilter {
    private final int index;
    private final boolean invert;
    private String tag;
    public TagIndexFilter(int index, boolean invert, String tag) {
        this.index = index;
        this.invert = invert;
        this.tag = tag;
    }
    @Override
    public int index() {
        return index;
    }
    public boolean accept(View child) {
        // Only BubbleTextView children are checked; every other view returns false and is not
        // collected.
        if (child instanceof BubbleTextView) {
            if (ItemMatchers.matchesInfo(((BubbleTextView) child).getShortcutInfo(), tag)) {
                items.add((T)child);
                return !invert;
            }
        }
        return false;
    }
}
