/*
 * Callback with no arguments, invoked when something has changed.
 */
package com.easy.cool.next.home.screen;

public interface ChangeListener {
    void onChanged();
}
