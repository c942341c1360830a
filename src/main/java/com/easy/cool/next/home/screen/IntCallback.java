/*
 * Callback interface that receives a single int value as its result.
 */
package com.easy.cool.next.home.screen;

public interface IntCallback {
    void onResult(int arg);
}
