/*
 * Filters child views by component name through ItemMatchers, collecting each match into the
 * inherited list. The filter's index is fixed at construction, and the invert flag changes only
 * what accept returns for a match.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class ComponentNameFilter<T> extends ViewCollector<T> implements ViewFilter {

    private final int index;
    private final boolean invert;
    private final List<ComponentName> componentNames;

    public ComponentNameFilter(int index, boolean invert, List<ComponentName> componentNames) {
        this.index = index;
        this.invert = invert;
        this.componentNames = componentNames;
    }

    public ComponentNameFilter(int index, boolean invert, ComponentName... componentNames) {
        this.index = index;
        this.invert = invert;
        // Arrays.asList wraps the varargs array as a fixed-size list.
        this.componentNames = Arrays.asList(componentNames);
    }

    @Override
    public int index() {
        return index;
    }

    /**
     * A match is always collected and returns true, or false when invert is set. A non-match
     * returns false either way and is not collected.
     */
    public boolean accept(View child) {
        if (ItemMatchers.matchesComponents(componentNames, child)) {
            items.add((T)child);
            return !invert;
        }
        return false;
    }
}
