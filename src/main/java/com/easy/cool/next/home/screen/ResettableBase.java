/*
 * Base class whose onReset hook does nothing unless a subclass overrides it.
 */
package com.easy.cool.next.home.screen;

public abstract class ResettableBase {
    protected void onReset() {
    }
}
