/*
 * Base for view filters that gather matching views into a list; getFirst returns null when nothing
 * was collected.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewCollector<T> {

    List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }
    public T getFirst() {
        return items.size() > 0 ? items.get(0) : null;
    }
}
