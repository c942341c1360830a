package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Steps over a list, each applied at once in the order they are called; toList gives the result.
 */
public class Pipeline<T> {
    private final List<T> items;

    private Pipeline(List<T> items) {
        this.items = items;
    }

    public static <T> Pipeline<T> from(Collection<T> source) {
        return new Pipeline<>(new ArrayList<>(source));
    }

    /** Keeps the first count items. */
    public Pipeline<T> limit(int count) {
        return new Pipeline<>(new ArrayList<>(items.subList(0, Math.max(0, Math.min(count, items.size())))));
    }

    /** Keeps the items the filter accepts. */
    public Pipeline<T> filter(Filter<T> filter) {
        List<T> kept = new ArrayList<>();
        for (T item : items) {
            if (filter.test(item)) {
                kept.add(item);
            }
        }
        return new Pipeline<>(kept);
    }

    public List<T> toList() {
        return new ArrayList<>(items);
    }
}
