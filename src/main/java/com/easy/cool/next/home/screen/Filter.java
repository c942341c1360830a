package com.easy.cool.next.home.screen;

/**
 * A test on one item, for Pipeline.filter.
 */
public interface Filter<T> {
    boolean test(T item);
}
