/*
 * Filters child views by string tag, collecting those that match one of the given tags through
 * ItemMatchers.
 */
package com.easy.cool.next.home.screen;

import android.view.View;

import java.util.Arrays;
import java.util.List;

public class StringTagFilter<T> extends ViewCollector<T> implements ViewFilter {
    private final int index;
    private final boolean invert;
    private final List<String> tags;
    public StringTagFilter(int index, boolean invert, String... tags) {
        this.index = index;
        this.invert = invert;
        this.tags = Arrays.asList(tags);
    }
    @Override
    public int index() {
        return index;
    }
    public boolean accept(View child) {
        // Stops at the first matching tag, so a child is collected at most once per call; an empty
        // tag list accepts nothing.
        for (String tag : tags) {
            if (ItemMatchers.matchesString(child, tag)) {
                items.add((T) child);
                return !invert;
            }
        }
        return false;
    }
}
