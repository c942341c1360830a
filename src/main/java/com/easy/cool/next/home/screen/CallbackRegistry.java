/*
 * Maps each view type string to one ResettableBase callback, calling onReset on any callback that
 * is replaced or cleared out.
 */
package com.easy.cool.next.home.screen;

import java.util.HashMap;

public class CallbackRegistry {
    private final HashMap<String, ResettableBase> callbacks = new HashMap<>();

    final void register(String viewType, ResettableBase callback) {
        ResettableBase previous = this.callbacks.put(viewType, callback);
        if (previous != null) {
            previous.onReset();
        }
    }

    final ResettableBase get(String viewType) {
        return this.callbacks.get(viewType);
    }

    public final void resetAll() {
        for (ResettableBase callback : this.callbacks.values()) {
            callback.onReset();
        }
        // Clearing only after the loop avoids changing the map while its values are being
        // iterated.
        this.callbacks.clear();
    }
}
