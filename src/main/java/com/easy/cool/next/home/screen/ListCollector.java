/*
 * Adds each item it accepts to a list owned by the caller, so the results appear in that list.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;

final class ListCollector implements Sink {

    private final ArrayList list;

    private ListCollector(ArrayList list) {
        this.list = list;
    }

    static Sink create(ArrayList list) {
        return new ListCollector(list);
    }

    @Override
    public void accept(Object item) {
        // The cast means only ParallaxLayers.Layer items or null can be accepted; anything else
        // throws ClassCastException.
        list.add((ParallaxLayers.Layer) item);
    }
}
