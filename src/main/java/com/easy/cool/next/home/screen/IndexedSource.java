/*
 * Indexed access to items: a count, lookup by position, and an item's position.
 */
package com.easy.cool.next.home.screen;

public interface IndexedSource<T> {

    int size();

    int indexOf(T item);

    T get(int index);
}
