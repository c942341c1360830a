/*
 * Adds a membership test, an emptiness check and iteration over values to LongSparseArray, with
 * values visited in ascending key order. The iterator walks indices from 0 by valueAt and reads
 * size() live, so removals during iteration shift what is visited; remove() is unsupported.
 */
package com.easy.cool.next.home.screen;

import android.util.LongSparseArray;

import java.util.Iterator;

public class IterableLongSparseArray<E> extends LongSparseArray<E> implements Iterable<E> {

    public boolean contains(long key) {
        return indexOfKey(key) >= 0;
    }

    public boolean isEmpty() {
        return size() <= 0;
    }

    @Override
    public IterableLongSparseArray<E> clone() {
        return (IterableLongSparseArray<E>) super.clone();
    }

    @Override
    public Iterator<E> iterator() {
        return new ElementIterator();
    }

    class ElementIterator implements Iterator<E> {
        private int position = 0;

        @Override
        public boolean hasNext() {
            return position < size();
        }

        @Override
        public E next() {
            return valueAt(position++);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
