/*
 * Single-method callback that hands back one result value.
 */
package com.easy.cool.next.home.screen;

public interface ResultCallback<T> {

    void onResult(T result);
}
