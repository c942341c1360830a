/*
 * Pairs a value with an int index; both are fixed at construction and have no setters.
 */
package com.easy.cool.next.home.screen;

public class TaggedValue<T> {
    private T value;
    private int index;

    public TaggedValue(T value, int index) {
        this.value = value;
        this.index = index;
    }

    public T getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
